package com.cytavel.map.cache

import android.content.Context
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.utils.LBSUtil

/**
 * 逆地理编码结果的内存缓存，按 geohash（精度为缓存级别）存取，一天后失效。
 */
class HLReGeoCacheManager {
    private var ready = false
    private val cache = MapLruCache<String, HLReGeoCodeResult>(50)

    fun initCache(context: Context) {
        ready = true
    }

    fun isCacheReady() = ready

    @Synchronized
    fun addReGeocodeResultToCache(latitude: Double, longitude: Double, result: HLReGeoCodeResult, level: Int) {
        cache.put(LBSUtil.getGeoHash(latitude, longitude, level), result)
    }

    @Synchronized
    fun getReGeocodeResultFromCache(latitude: Double, longitude: Double, level: Int): HLReGeoCodeResult? {
        val key = LBSUtil.getGeoHash(latitude, longitude, level)
        val result = cache.get(key) ?: return null
        if (System.currentTimeMillis() - result.timestamp > 24 * 3600 * 1000L) {
            cache.remove(key)
            return null
        }
        return result
    }
}
