package com.cytavel.mapservice.services

import androidx.fragment.app.Fragment
import com.cytavel.mapservice.model.POIEntity

/** The map that POI pages pick a place on. */
interface IMapPOIService {
    fun getFragment(): Fragment

    /** Shows (start) or hides (stop) recommended pick-up points. */
    fun startRecommendSpot()

    fun stopRecommendSpot()

    fun moveTo(poiEntity: POIEntity)

    fun moveTo(lat: Double, lon: Double)

    fun setBubbleText(text: String, subText: String?)

    fun setMapStatusListener(listener: POIMapListener?)
}
