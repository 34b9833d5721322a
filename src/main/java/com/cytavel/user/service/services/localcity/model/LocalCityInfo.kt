/*
 * Models one city location record, built from an AMapLocation fix or set manually, with sourceType
 * marking its origin. The companion holds the source codes and the broadcast action and extra key
 * strings.
 */
package com.cytavel.user.service.services.localcity.model

import com.amap.api.location.AMapLocation
import java.io.Serializable

class LocalCityInfo(
    var cityCode: String? = "",
    var adCode: String? = "",
    var cityName: String? = "",
    var adName: String? = "",
    var latitude: String? = "",
    var longitude: String? = "",
    var sourceType: Int = NONE_SOURCE,
    var grayHit: Boolean? = false
) : Serializable {

    /**
     * Not a constructor parameter, and the factory never sets it, so it starts empty.
     */
    var lastCityName:String? = ""

    /**
     * Null or "" latitude counts as failure; factory-built records always pass, since a Double
     * never formats to an empty string.
     */
    val isLocationSuccess: Boolean
        get() = !latitude.isNullOrEmpty()

    val isManualSwitchSource get() = sourceType == MANUAL_SWITCH_SOURCE

    companion object {
        const val NONE_SOURCE = 0   // 默认值
        const val NORMAL_SOURCE = 1
        const val MANUAL_SWITCH_SOURCE = 2  // 手动切换城市

        const val LOCAL_CITY_BROADCAST_ACTION = "com.cytavel.userbundle.local_city"
        const val LOCAL_CITY_PARAM_KEY = "localCity"

        fun createLocalCity(location: AMapLocation, grayHit: Boolean): LocalCityInfo {
            return LocalCityInfo().also { localCity ->
                localCity.cityCode = location.cityCode
                localCity.adCode = location.adCode
                localCity.cityName = location.city
                localCity.adName = location.district
                // Double.toString gives text like 39.9042, with no rounding or fixed precision
                // applied.
                localCity.latitude = location.latitude.toString()
                localCity.longitude = location.longitude.toString()
                localCity.sourceType = NORMAL_SOURCE //创建的都是自动定位的城市信息
                localCity.grayHit = grayHit
            }
        }
    }
}
