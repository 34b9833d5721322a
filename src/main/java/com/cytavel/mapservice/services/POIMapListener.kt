package com.cytavel.mapservice.services

import com.cytavel.mapservice.model.POIEntity

/** What the POI map tells its page: the map moves, stops, and the place under its pin is known. */
interface POIMapListener {
    fun onMapMoving() {}

    fun onMapMoveFinished() {}

    fun onPoiAddressSuccess(poiEntity: POIEntity) {}
}
