package com.cytavel.map.location

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.model.HLAmapLocationParams

/**
 * 定位入口：单次定位与最近一次定位，交给高德定位管理器完成，结果以 HLLocation 返回
 */
class HLLocationHandler private constructor() {

    /**
     * 业务线，序号作为业务编号传给定位管理器
     */
    enum class BusinessType {
        BUS_SCENE_PLATFORM
    }

    /**
     * 调用方的业务标识、业务线与业务场景
     */
    class BusinessInfo(
        val businessKey: String,
        val businessType: BusinessType,
        val businessScene: String,
        val extra: Map<String, String>?
    )

    /**
     * 定位参数：是否需要逆地理信息、是否可用缓存、定位等级
     */
    class Params(val needAddress: Boolean, val allowCache: Boolean, val level: Short)

    interface LocationListener {
        fun onSuccess(info: HLLocation)

        fun onFailure(errorCode: Int, errorMsg: String)
    }

    /**
     * 最近一次成功的定位，没有时为 null
     */
    val lastKnownLocation: HLLocation?
        get() = HLAmapLocationManager.getLocation()?.let { HLLocation(it) }

    fun getOnceLocation(businessInfo: BusinessInfo, listener: LocationListener?, params: Params) {
        HLAmapLocationManager.startLocationWithParams(
            Utils.getApp(),
            HLAmapLocationParams().also {
                it.business = businessInfo.businessType.ordinal
                it.businessIdentify = businessInfo.businessScene
                it.needAddress = params.needAddress
            },
            object : com.cytavel.map.location.amap.inter.LocationListener {
                override fun onLocationSuccess(location: AMapLocation) {
                    listener?.onSuccess(HLLocation(location))
                }

                override fun onLocationFail(errorCode: Int, msg: String) {
                    listener?.onFailure(HLLocation.convertErrorCode(errorCode), msg)
                }
            })
    }

    companion object {
        private val instance = HLLocationHandler()

        @JvmStatic
        fun getInstance(): HLLocationHandler = instance
    }
}
