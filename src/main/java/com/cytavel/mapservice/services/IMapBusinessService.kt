package com.cytavel.mapservice.services

/** The map's services for business pages. */
interface IMapBusinessService {
    val mapPoiService: IMapPOIService?
}
