package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.map.model.geo.HLGeoAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.blankj.utilcode.util.Utils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLWebPoiResult
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult

/*
 * The app's own LBS server can't be had here: its geocoding, reverse geocoding, POI and route
 * calls are answered by the same local computation the AMap path uses (Android's Geocoder and the
 * straight-line route). Smart recommendation and geofences need the server's data, so they answer
 * with a failure code.
 */

private const val NO_SERVICE = -1

object HLWebGeoCodeManager {
    suspend fun fetchGeoCode(geoQuery: HLGeoCodeQuery): HLGeoCodeResult = getGeoAddress(geoQuery)

    /** Success is error code 0 on this path. */
    suspend fun getGeoAddress(geoQuery: HLGeoCodeQuery): HLGeoCodeResult {
        val result = HLGeoCodeResult()
        result.geoQuery = geoQuery
        try {
            val list = withContext(Dispatchers.IO) {
                GeocodeSearch(Utils.getApp()).getFromLocationName(GeocodeQuery(geoQuery.address, geoQuery.city))
            }
            result.geoAddress = HLGeoAddress.convertAMapGeoAddress(list)
            result.errorInfo = HLLBSErrorInfo(0, "OK")
        } catch (e: AMapException) {
            result.errorInfo = HLLBSErrorInfo(e.errorCode, e.message ?: "")
        }
        return result
    }
}

object HLWebReGeoCodeManager {
    suspend fun fetchReGeoCode(context: Context, reGeoQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        val result = HLGDReGeoManager.fetchReGeoCode(context, reGeoQuery)
        if (result.errorInfo?.errorCode == 0) reGeoQuery.status = "2" else reGeoQuery.status = "3"
        return result
    }
}

object HLWebRouteManager {
    suspend fun fetchWalkRoute(walkRouteQuery: HLWalkRouteQuery): HLWalkRouteResult =
        HLGDRouteManager.fetchWalkRoute(Utils.getApp(), walkRouteQuery)

    suspend fun fetchDriveRoute(driveRouteQuery: HLDriveRouteQuery): HLDriveRouteResult =
        HLGDRouteManager.fetchDriveRoute(Utils.getApp(), driveRouteQuery)
}

object HLWebPoiManager {
    suspend fun fetchSmartPoi(poiQueryParams: HLPoiQueryParams): HLWebPoiResult = fetchKeyWordPoi(poiQueryParams)

    suspend fun fetchKeyWordPoi(poiQueryParams: HLPoiQueryParams): HLWebPoiResult {
        val poiResult = HLGDPoiManager.fetchPoi(Utils.getApp(), poiQueryParams)
        return HLWebPoiResult().apply {
            pois = poiResult.poiItems
            errorInfo = poiResult.errorInfo
        }
    }
}

object HLWebGeofenceManager {
    suspend fun fetchGeofence(poiQueryParams: HLPoiQueryParams): HLWebPoiResult = HLWebPoiResult().apply {
        pois = emptyList()
        errorInfo = HLPoiErrorInfo(NO_SERVICE, "geofence service unavailable")
    }
}

object HLWebSmartRecommendManager {
    suspend fun fetchSmartRecommend(query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult =
        HLSmartRecommendPointResult().apply {
            infoCode = NO_SERVICE
            errorInfo = HLLBSErrorInfo(NO_SERVICE, "recommend service unavailable")
        }
}
