/*
 * Holds the reverse-geocoded address parts of a Tencent location as nullable strings. The
 * companion converter fills them directly from a TencentLocation.
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

data class HLMapLocationReGeo(
    var address: String?,
    var city: String?,
    var cityCode: String?,
    var adCode: String?,
    var district: String?,
    var province: String?,
    var country: String? = null,
    var street: String? = null,
    var streetNum: String? = null,
) {
    companion object {

        /**
         * Renames nation to country and streetNo to streetNum, and reads adCode through the
         * getadCode() accessor.
         */
        fun convert2HLMapLocationReGeo(tencentLocation: TencentLocation): HLMapLocationReGeo {
            return HLMapLocationReGeo(
                address = tencentLocation.address,
                city = tencentLocation.city,
                cityCode = tencentLocation.cityCode,
                adCode = tencentLocation.getadCode(),
                district = tencentLocation.district,
                province = tencentLocation.province,
                country = tencentLocation.nation,
                street = tencentLocation.street,
                streetNum = tencentLocation.streetNo
            )
        }
    }
}
