package com.cytavel.map.manager

import android.content.Context
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.map.model.poi.HLPoiErrorInfo
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德关键字 POI 搜索：按关键字（和城市）查找地点，带中心点时算出距离，可按距离排序，最多 pageSize 条。
 */
object HLGDPoiManager {

    suspend fun fetchPoi(context: Context, poiQueryParams: HLPoiQueryParams): HLPoiResult {
        val result = HLPoiResult()
        result.poiQueryParams = poiQueryParams
        val startTime = System.currentTimeMillis()
        try {
            val found = withContext(Dispatchers.IO) {
                GeocodeSearch(context).getFromLocationName(
                    GeocodeQuery(poiQueryParams.keyWord, if (poiQueryParams.cityLimit) poiQueryParams.cityCode else "")
                )
            }
            val hasCenter = poiQueryParams.latitude != 0.0 || poiQueryParams.longitude != 0.0
            var items = found.filter { it.latLonPoint != null }.map { address ->
                HLPoiItem().apply {
                    name = address.formatAddress
                    this.address = address.formatAddress
                    cityName = address.city
                    adCode = address.adcode
                    latitude = address.latLonPoint.latitude
                    longitude = address.latLonPoint.longitude
                    if (hasCenter) {
                        distance = AMapUtils.calculateLineDistance(
                            LatLng(poiQueryParams.latitude, poiQueryParams.longitude), LatLng(latitude, longitude)
                        ).toInt()
                    }
                }
            }
            if (hasCenter && poiQueryParams.isDistanceSort) items = items.sortedBy { it.distance }
            result.poiItems = items.take(poiQueryParams.pageSize)
            poiQueryParams.status = "1"
            result.errorInfo = HLPoiErrorInfo(0, "OK")
        } catch (e: AMapException) {
            poiQueryParams.status = "4"
            result.errorInfo = HLPoiErrorInfo(e.errorCode, e.message ?: "")
        }
        HLMapLBSUbtUtil.ubtPoiSearch(poiQueryParams, result.errorInfo, System.currentTimeMillis() - startTime)
        return result
    }

    suspend fun fetchPoiSearchResult(context: Context, poiQueryParams: HLPoiQueryParams): HLPoiResult =
        fetchPoi(context, poiQueryParams)
}
