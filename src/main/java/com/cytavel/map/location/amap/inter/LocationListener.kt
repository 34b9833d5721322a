/*
 * Defines the success-or-failure location callback pair; here the failure message is non-null,
 * unlike in HLAmapOnLocationFailListener.
 */
package com.cytavel.map.location.amap.inter

import com.amap.api.location.AMapLocation

interface LocationListener {

    /**
     * 定位成功
     */
    fun onLocationSuccess(location: AMapLocation)

    /**
     * 定位失败
     */
    fun onLocationFail(errorCode: Int, msg: String)
}
