/*
 * Wraps suspend HLMapLbsManager calls for reverse geocoding a coordinate and forward geocoding an
 * address. Each call builds a query with fixed credentials and query-type strings and makes sure
 * the business identifier has the POI prefix. It then returns the manager's nullable result
 * unchanged.
 */
package com.cytavel.middle.poi_bundle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult

object PoiLbsManager {
    suspend fun reverseGeocode(
        context: Context,
        lat: Double,
        lng: Double,
        radius: Float,
        businessIdentify: String
    ): HLReGeoCodeResult? {
        val reGeoCodeQuery = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            // Adds the prefix only when it is missing: "search" becomes "POIsearch", while
            // "POIsearch" stays as it is.
            this.businessIdentify = if (!businessIdentify.startsWith("POI")) "POI$businessIdentify" else businessIdentify
            this.point = HLLatLonPoint(lat, lng)
            this.reGeoQueryType = "regeo_query_type_gd"
            this.layLonType = "autonavi"
            this.radius = radius
        }
        // Prefer the application context when called from an Activity
        return HLMapLbsManager.getReGeoAddress(
            (context as? Activity)?.application ?: context,
            reGeoCodeQuery
        )
    }

    suspend fun geocodeAddress(
        context: Context,
        address: String,
        cityCode: String,
        businessIdentify: String
    ): HLGeoCodeResult? {
        val hlGeoCodeQuery = HLGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            this.geoQueryType = "geo_query_type_gd"
            city = cityCode
            this.address = address
            // Same prefix rule as in reverseGeocode, written with the condition the other way
            // round.
            this.businessIdentify = if(businessIdentify.startsWith("POI")) businessIdentify else "POI$businessIdentify"
        }
        // Unlike reverseGeocode, passes the caller's context through without switching to the
        // application context.
        return HLMapLbsManager.getGeoAddress(context, hlGeoCodeQuery)
    }
}
