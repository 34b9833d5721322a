package com.cytavel.mapservice

import com.cytavel.map.poi.HLMapBusinessService
import com.cytavel.mapservice.services.IMapBusinessService

/** Hands out the map part's services. */
object MapServiceManager {
    @JvmStatic
    fun getMapBusinessService(): IMapBusinessService? = HLMapBusinessService()
}
