/*
 * Carries a location channel type and a business scene id while implementing both LocationListener
 * and AMapLocationListener; all three callbacks are empty, so the two tags are its only state.
 */
package com.cytavel.mapbundle.inter

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.cytavel.mapbundle.LocationListener

class HLLocationListener(
    //定位通道类型
        var type: LocationType,
        //定位对象创建时传递过来的标记或者主动获取位置信息传递的标记
        var businessSceneId: String
) : LocationListener, AMapLocationListener {

    override fun onLocationSuccess(location: AMapLocation?) {

    }

    override fun onLocationFail(errorCode: Int, msg: String?) {

    }

    override fun onLocationChanged(info: AMapLocation?) {

    }

}
