/*
 * Geocodes an address and city with AMap GeocodeSearch, then may retry through the web service.
 * The AMap attempt sets result.errorInfo, maps exceptions to error info and marks the query
 * status. It is reported with its elapsed time via HLMapLBSUbtUtil before the fallback decision.
 * When HLWebLbsManager.shouldFallbackToWeb accepts the error code, the query is switched to the
 * web type and the result is replaced by HLWebGeoCodeManager's.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoAddress
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil

internal class GetGeoAddressCoroutine(private val geoAddressQuery: HLGeoCodeQuery,
                                      private val context: Context) {

    suspend fun getGeoAddress(): HLGeoCodeResult {
        var result = HLGeoCodeResult()
        result.geoQuery = geoAddressQuery
        val startTime = System.currentTimeMillis()
        var errorCode: Int

        val amapQuery = GeocodeQuery(geoAddressQuery.address,geoAddressQuery.city)
        try {
            val amapGeoList: List<GeocodeAddress>? = GeocodeSearch(this.context).getFromLocationName(amapQuery)
            // A null list leaves geoAddress and errorInfo as constructed and passes 0 to the
            // fallback check.
            if (amapGeoList == null) {
                errorCode = 0
            } else {
                result.geoAddress = HLGeoAddress.convertAMapGeoAddress(amapGeoList)
                errorCode = 10000
                result.errorInfo = HLLBSErrorInfo(errorCode, "OK")
            }
        } catch (e: AMapException) {
            errorCode = e.errorCode
            val errorStr = e.message?:""
            geoAddressQuery.status = "4"
            result.errorInfo = HLLBSErrorInfo(errorCode, errorStr)
        } catch (e: Exception) {
            val errorStr = e.message?:""
            geoAddressQuery.status = "4"
            errorCode = 10014
            result.errorInfo = HLLBSErrorInfo(errorCode, errorStr)
        }
        val costTime = System.currentTimeMillis() - startTime
        HLMapLBSUbtUtil.ubtGeo(geoAddressQuery, result.errorInfo, costTime)

        if (!HLWebLbsManager.shouldFallbackToWeb(errorCode)) {
            return result
        }

        //高德查询失败时改用网络服务查询
        geoAddressQuery.geoQueryType = "geo_query_type_hello"
        geoAddressQuery.flowFlagEnum = 1
        result = HLWebGeoCodeManager.getGeoAddress(geoAddressQuery)
        val errorInfo = result.errorInfo
        // The web result's own errorInfo decides the final status: code 0 gives "2", any other
        // code or no error info gives "3".
        if (errorInfo != null && errorInfo.errorCode == 0) {
            geoAddressQuery.status = "2"
        } else {
            geoAddressQuery.status = "3"
        }

        return result
    }
}
