package com.cytavel.map.manager

import android.content.Context
import com.cytavel.map.cache.HLMapCacheManager
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult

/**
 * 逆地理结果回存：缓存开启时，把来自高德（"1"）或自研服务（"2"）的成功结果按实验精度放入缓存
 */
internal fun reportReGeoResult(
    status: String,
    reGeoResult: HLReGeoCodeResult?,
    abEnabled: Boolean,
    context: Context,
    lat: Double,
    lng: Double
) {
    if (!abEnabled || reGeoResult == null || reGeoResult.errorInfo?.errorCode != 0) return
    if (status == "1" || status == "2") {
        HLMapCacheManager.instance.cacheReGeocodeWithAbLevel(context, lat, lng, reGeoResult)
    }
}

/**
 * 推荐点结果回存：网络返回的成功结果放入缓存
 */
internal fun reportSmartRecommendResult(
    result: HLSmartRecommendPointResult?,
    fromNetwork: Boolean,
    context: Context,
    lat: Double,
    lng: Double
) {
    if (fromNetwork && result != null && result.errorInfo?.errorCode == 0) {
        HLMapCacheManager.instance.addRecommendToCache(context, lat, lng, result)
    }
}
