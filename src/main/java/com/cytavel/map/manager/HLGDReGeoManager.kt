package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.ubt.HLMapLBSUbtUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德逆地理编码。成功时 status 为 "1"、错误码 0，失败为 "4" 并带高德错误码。
 */
object HLGDReGeoManager {
    suspend fun fetchReGeoCode(context: Context, reGeoQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        val result = HLReGeoCodeResult()
        result.reGeoQuery = reGeoQuery
        val startTime = System.currentTimeMillis()
        val point = reGeoQuery.point
        try {
            val address = withContext(Dispatchers.IO) {
                GeocodeSearch(context).getFromLocation(
                    RegeocodeQuery(LatLonPoint(point?.lat ?: 0.0, point?.lng ?: 0.0), reGeoQuery.radius, reGeoQuery.layLonType)
                )
            }
            result.reGeoAddress = HLReGeoAddress().apply {
                formatAddress = address.formatAddress
                country = address.country
                provice = address.province
                cityName = address.city
                cityCode = address.cityCode
                adCode = address.adCode
                district = address.district
                township = address.township
            }
            reGeoQuery.status = "1"
            result.errorInfo = HLLBSErrorInfo(0, "OK")
        } catch (e: AMapException) {
            reGeoQuery.status = "4"
            result.errorInfo = HLLBSErrorInfo(e.errorCode, e.message ?: "")
        }
        HLMapLBSUbtUtil.ubtRegeo(reGeoQuery, result.errorInfo, System.currentTimeMillis() - startTime, false)
        return result
    }
}
