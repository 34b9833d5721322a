package com.cytavel.map.location.tencent.impl.inter

import com.cytavel.map.location.tencent.model.HLLocationFeature

/**
 * 腾讯定位回调
 */
interface HLTencentLocationListener {
    fun onLocationSuccess(locationModel: HLLocationFeature?)

    fun onLocationFail(errorCode: Int, msg: String?)

    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}
