package com.cytavel.map.poi

import com.cytavel.mapservice.services.IMapBusinessService
import com.cytavel.mapservice.services.IMapPOIService

/** The map part's services for business pages: each page gets its own POI map. */
class HLMapBusinessService : IMapBusinessService {
    override val mapPoiService: IMapPOIService = HLMapPOIService()
}
