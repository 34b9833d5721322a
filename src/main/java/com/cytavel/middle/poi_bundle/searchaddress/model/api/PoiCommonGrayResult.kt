package com.cytavel.middle.poi_bundle.searchaddress.model.api

/** The answer to [PoiCommonGrayRequest]. */
class PoiCommonGrayResult
