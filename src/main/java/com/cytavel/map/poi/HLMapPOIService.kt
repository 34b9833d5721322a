package com.cytavel.map.poi

import androidx.fragment.app.Fragment
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener

/** The POI map service over one [HLPOIMapFragment]. */
class HLMapPOIService : IMapPOIService {
    private val fragment = HLPOIMapFragment()

    override fun getFragment(): Fragment = fragment

    override fun startRecommendSpot() {
        fragment.showRecommendSpot = true
    }

    override fun stopRecommendSpot() {
        fragment.showRecommendSpot = false
    }

    override fun moveTo(poiEntity: POIEntity) = moveTo(poiEntity.displayLat, poiEntity.displayLon)

    override fun moveTo(lat: Double, lon: Double) = fragment.moveTo(lat, lon)

    override fun setBubbleText(text: String, subText: String?) = fragment.setBubbleText(text, subText)

    override fun setMapStatusListener(listener: POIMapListener?) {
        fragment.listener = listener
    }
}
