package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

/** One address as the search history keeps it. */
data class HLPHPOIHistoryAddressInfo(
    var poiId: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var adCode: String? = null,
    var adName: String? = null,
    var shortAddr: String? = null,
    var longAddr: String? = null,
    var lat: String? = null,
    var lon: String? = null,
    var poiSource: String? = null,
) {
    companion object {
        fun historyAddressInfoFromPoiAddress(poiAddress: HLPHPOIAddress) = HLPHPOIHistoryAddressInfo(
            poiAddress.poiId, poiAddress.cityCode, poiAddress.cityName, poiAddress.adCode,
            poiAddress.adName, poiAddress.shortAddr, poiAddress.longAddr, poiAddress.latitude,
            poiAddress.longitude, poiAddress.poiSource
        )

        /** A chosen city, kept with its code and name only. */
        fun historyAddressInfoFromCity(city: HLPHPOIBaseCity) =
            HLPHPOIHistoryAddressInfo(cityCode = city.cityCode, cityName = city.cityName)
    }
}
