package com.cytavel.map.location.service.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/**
 * 调用方的业务线、业务场景与所用定位 SDK
 */
class LocationBusinessInfo(
    var businessType: LocationBusinessType? = null,
    var businessScene: String? = null,
    var locationSdkType: Int = LocationSDKConfig.LOCATION_SDK_AMAP
)
