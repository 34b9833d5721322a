package com.cytavel.poi.business.model

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/** A saved address as a place the POI pages hand on. */
fun HLPHPOICommonAddress.toPoiAddress(): HLPHPOIAddress =
    HLPHPOIAddress(adCode, null, cityCode, cityName, longAddr, shortAddr, lon, lat).also {
        it.poiId = poiId
    }

/** A picked place as an address to save. */
fun HLPHPOIAddress.toCommonAddress(): HLPHPOICommonAddress =
    HLPHPOICommonAddress().also {
        it.poiId = poiId
        it.adCode = adCode
        it.cityCode = cityCode
        it.cityName = cityName
        it.shortAddr = shortAddr
        it.longAddr = longAddr
        it.lon = longitude
        it.lat = latitude
    }
