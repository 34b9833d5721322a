package com.cytavel.map.location.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/**
 * 单次定位参数
 */
open class OnceLocationParams {
    var business: Int? = null
    var businessIdentify: String? = null
    var needAddress: Boolean = false
    var locationSdkType: Int = LocationSDKConfig.LOCATION_SDK_AMAP
}
