/*
 * Keeps two caches behind one singleton: one for reverse-geocode results and one for
 * recommend-point results, with both managers held in the companion object. Reverse-geocode calls
 * run `initCache` synchronously before every read or write. Recommend calls go through
 * `runWithCacheLoaded`, which can defer the work to a background thread until stored entries have
 * been restored. A level of 0 becomes a default (4 for reverse geocoding, 7 for recommendations),
 * and any level outside 1..11 skips the cache. `getRecommendCacheHeight` wraps the callback-based
 * lookup as a suspend function.
 */
package com.cytavel.map.cache

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.utils.LBSUtil
import com.cytavel.map.utils.LbsABUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HLMapCacheManager private constructor() {

    companion object {
        private val TAG = "HLCacheManager"
        /**
         * The constructor is private, so this is the only instance, and it shares the companion's
         * two managers with every caller.
         */
        val instance = HLMapCacheManager()
        private var reGeoCacheManager = HLReGeoCacheManager()

        @SuppressLint("StaticFieldLeak")
        private var recommendCacheManager = HLRecommendCacheManager()

        fun getRecommendCacheManager(): HLRecommendCacheManager {
            return recommendCacheManager
        }
    }

    /**
     * 缓存逆地址解析的结果
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param result 要缓存的结果
     * @param regeoCode 经纬度的精准度
     */
    fun cacheReGeocode(context: Context, latitude: Double, longitude: Double, result: HLReGeoCodeResult?, regeoCode: Int) {
        // This runs before the null check, so a null result still starts cache initialization.
        reGeoCacheManager.initCache(context)

        if (result == null) {
            return
        }

        // For example, a regeoCode of 0 is stored at level 4, 5 stays 5, and 12 fails the range
        // check below and is not cached.
        val newRegeoCodeLevel = if (regeoCode == 0) 4 else regeoCode

        // 经纬度同时为0时不缓存
        if ((latitude == 0.0 && longitude == 0.0) || newRegeoCodeLevel !in 1..11) {
            return
        }

        reGeoCacheManager.addReGeocodeResultToCache(latitude, longitude, result, newRegeoCodeLevel)
    }

    /**
     * 缓存逆地址解析Result，精度是ab分层的值
     */
    fun cacheReGeocodeWithAbLevel(context: Context, latitude: Double, longitude: Double, result: HLReGeoCodeResult?) {
        cacheReGeocode(context, latitude, longitude, result, LbsABUtil.getInstance(context).getReGeoCodeCacheLevel())
    }

    fun addRecommendToCache(context: Context, latitude: Double, longitude: Double, result: HLSmartRecommendPointResult?) {
        addRecommendGeocodeToCache(context, latitude, longitude, result, 8)


    }

    fun addRecommendGeocodeToCache(context: Context, latitude: Double, longitude: Double, result: HLSmartRecommendPointResult?, geoHashCode: Int) {

        // The null check sits inside the block, so even a null result triggers loading, and when
        // the cache is not yet loaded this method returns before the result is stored.
        getRecommendCacheManager().runWithCacheLoaded(context) {
            if (result == null) {
                return@runWithCacheLoaded
            }

            // `addRecommendResultToCache` raises any level below 7 to 7, so a geoHashCode of 3
            // ends up keyed at level 7.
            val newRegeoCodeLevel = if (geoHashCode == 0) 7 else geoHashCode

            if ((latitude != 0.0 || longitude != 0.0) && newRegeoCodeLevel in 1..11) {
                getRecommendCacheManager().addRecommendResultToCache(latitude, longitude, result, newRegeoCodeLevel)
            }
        }
    }

    fun getRegeocodeResultFromCache(context: Context, latitude: Double, longitude: Double, regeoCodeLevel: Int): HLReGeoCodeResult? {

        // When the level falls outside 1..11, the cache is not read and null is returned.
        val newRegeoCodeLevel = if (regeoCodeLevel == 0) 4 else regeoCodeLevel
        var result: HLReGeoCodeResult? = null

        reGeoCacheManager.initCache(context)

        if (newRegeoCodeLevel in 1..11) {
            result = reGeoCacheManager.getReGeocodeResultFromCache(latitude, longitude, newRegeoCodeLevel)
            // This is called with whatever the lookup returned, including null.
            LBSUtil.markCacheLevel(result, newRegeoCodeLevel)
        }

        return result
    }

    /**
     * 获取高精度的逆地址解析数据
     */
    fun getRegeocodeResultFromCacheHeight(context: Context, latitude: Double, longitude: Double): HLReGeoCodeResult? {
        Log.i(TAG, "getRegeocodeResultFromCacheHeight")
        return getRegeocodeResultFromCache(context, latitude, longitude, LbsABUtil.getInstance(context).getReGeoCodeCacheLevel())
    }

    /**
     * 获取低精度的逆地址解析数据
     */
    fun getRegeocodeResultFromCacheLow(context: Context, latitude: Double, longitude: Double): HLReGeoCodeResult? {
        Log.i(TAG, "getRegeocodeResultFromCacheLow")
        // The level is fixed at 6, while the high-precision variant takes its level from
        // `LbsABUtil`.
        return getRegeocodeResultFromCache(context, latitude, longitude, 6)
    }

    /**
     * 返回缓存结果
     * 延迟初始化完毕后，才开始执行
     */
    private fun getRecommendCache(context: Context, latitude: Double, longitude: Double, hashCodeLevel: Int, block: (result: HLSmartRecommendPointResult?) -> Unit) {
        // The block is invoked once, either directly on the caller's thread if the cache is
        // already loaded or later on the cache handler thread, and it receives null when the level
        // is outside 1..11.
        getRecommendCacheManager().runWithCacheLoaded(context) {
            var result: HLSmartRecommendPointResult? = null;
            if (hashCodeLevel in 1..11) {
                result = getRecommendCacheManager().getRecommendResultFromCache(latitude, longitude, hashCodeLevel)
            }
            block.invoke(result)
        }
    }

    /**
     * The coroutine stays suspended on the IO dispatcher until the callback fires, which may wait
     * for the stored data to be restored on the handler thread first.
     */
    suspend fun getRecommendCacheHeight(context: Context, latitude: Double, longitude: Double): HLSmartRecommendPointResult? {
        return withContext(Dispatchers.IO) {
            // 等待缓存加载完成后的回调结果
            suspendCoroutine { continuation ->
                getRecommendCache(context, latitude, longitude, 8) { result ->
                    continuation.resume(result)
                }
            }
        }
    }

    /**
     * 缓存是否完成
     */
    fun isReGeocodeCacheReady() = reGeoCacheManager.isCacheReady()

}
