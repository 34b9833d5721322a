package com.cytavel.map.model.geo

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeAddress

/**
 * 地理编码结果地址
 */
class HLGeoAddress {
    var formatAddress: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var adCode: String? = null
    var latLonPoint: LatLonPoint? = null

    companion object {
        /**
         * 取高德结果的第一个地址，列表为空时返回 null
         */
        fun convertAMapGeoAddress(list: List<GeocodeAddress>): HLGeoAddress? {
            val first = list.firstOrNull() ?: return null
            return HLGeoAddress().apply {
                formatAddress = first.formatAddress
                province = first.province
                city = first.city
                district = first.district
                adCode = first.adcode
                latLonPoint = first.latLonPoint
            }
        }
    }
}
