/*
 * Holds recommend-point results in a `MapLruCache` keyed by strings from `LBSUtil.getGeoHash`, and
 * persists them as one JSON map in SharedPreferences. On first use, `runWithCacheLoaded` registers
 * a low-memory callback and posts a task to a dedicated HandlerThread. That task restores stored
 * entries younger than 7 days and then runs the caller's block. Each add that stores a result
 * posts a snapshot save onto the same thread, so restores and saves run one after another in
 * posting order. Expired entries are dropped on restore and removed when a lookup finds them.
 */
package com.cytavel.map.cache

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.utils.LBSUtil
import com.cytavel.publicbundle.logger.Logger
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class HLRecommendCacheManager {

    /**
     * This is overwritten on every `runWithCacheLoaded` call and is only used to open
     * SharedPreferences lazily.
     */
    private var context: Context? = null

    /**
     * The thread starts on the first post; its single looper runs restore and save tasks in the
     * order they were posted.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("LBS-CacheThread")
        thread.start()
        Handler(thread.looper)
    }

    companion object {
        private const val tag = "HLRecommendCacheManager"
    }

    private var sharedPreferences: SharedPreferences? = null

    /**
     * This becomes true once stored data has been read, even when nothing was stored, and goes
     * back to false if reading or parsing throws, so the next call tries again.
     */
    private var initialized = false

    private var cacheSize = 30

    private var recommendCache = MapLruCache<String, HLSmartRecommendPointResult>(cacheSize) //String结果是hashCode

    private val pendingSave = AtomicBoolean(false)

    /**
     * `compareAndSet` registers the low-memory callback once, even if several callers arrive
     * before initialization finishes.
     */
    private val lowMemoryCallbackRegistered = AtomicBoolean(false)

    private fun readCacheFromSp(): LinkedHashMap<String, HLSmartRecommendPointResult>? {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = context?.getSharedPreferences("recommend_sp_filename", Context.MODE_PRIVATE)
            }

            //实际存储key名
            val lruCacheString = sharedPreferences?.getString("recommend_sp_key_name", "") ?: ""

            // This is set before parsing, so the catch below must reset it when the JSON cannot be
            // parsed.
            initialized = true

            return if (!TextUtils.isEmpty(lruCacheString)) {
                val result = GsonUtils.fromJson<LinkedHashMap<String, HLSmartRecommendPointResult>>(
                    lruCacheString,
                    object : TypeToken<LinkedHashMap<String, HLSmartRecommendPointResult>>() {}.type
                )
                Logger.info(tag, "init CacheToDataStore OK")
                result
            } else {
                null
            }
        } catch (e: Throwable) {
            initialized = false
            Logger.error(tag, "map_getCacheFromDataStore, msg=$e")
        }
        return null
    }

    /**
     * 将缓存保存到SP
     */
    private fun saveCacheToSp() {
        val beginTime = System.currentTimeMillis()
        // The snapshot is taken when the task runs on the handler thread, so each save writes the
        // cache as it is at that moment.
        val copyCache = recommendCache.snapshot() as LinkedHashMap<String, HLSmartRecommendPointResult>
        try {
            if (copyCache != null) {
                saveObject("recommend_sp_key_name", copyCache)
            }
            Logger.info(tag, "saveCacheToSP OK：" + System.currentTimeMillis())
        } catch (e: Throwable) {
            Logger.error(tag, "saveCacheToSP error, msg=$e")
        }
        Logger.info(tag, "saveCacheToSP endTime:" + (System.currentTimeMillis() - beginTime))
    }

    /**
     * 保存参数
     */
    private fun saveObject(key: String, lruCache: LinkedHashMap<String, HLSmartRecommendPointResult>) {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = context?.applicationContext?.getSharedPreferences("recommend_sp_filename", Context.MODE_PRIVATE)
            }

            val editor = sharedPreferences?.edit()
            editor?.putString(key, GsonUtils.toJson(lruCache))
            // `apply` commits the edit in memory and writes to disk asynchronously.
            editor?.apply()
            Logger.info(tag, "saveObject OK by key:$key")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(tag, "saveObject(, msg=${e.message}")
        }
    }

    private fun isResultValid(resultCache: HLSmartRecommendPointResult?): Boolean {
        if (resultCache == null) return false

        val timestamp = resultCache.timestamp
        // 7 * 24 * 3600 * 1000 = 604,800,000 ms, which fits in an Int, so an entry with a
        // timestamp from 8 days ago is invalid.
        return System.currentTimeMillis() - timestamp < 7 * 24 * 3600 * 1000 // 7天
    }

    fun runWithCacheLoaded(context: Context, block: () -> Unit) {
        this.context = context
        // Two calls made before initialization both post tasks; the second task sees `initialized`
        // already true and only runs its block.
        if (!initialized) {
            if (lowMemoryCallbackRegistered.compareAndSet(false, true)) {
                registerLowMemoryCallback()
            }
            handler.post {
                if (initialized) {
                    block.invoke()
                } else {
                    restoreCacheThenRun { block.invoke() }
                }
            }
        } else {
            // After loading, the block runs synchronously on the caller's thread, not on the
            // handler thread.
            block.invoke()
        }
    }

    //读取数据缓存后再进入
    private fun restoreCacheThenRun(ref: () -> Unit) {
        val cachedData = readCacheFromSp()
        // The block runs in both branches, so a missing, empty or unreadable store still lets the
        // caller continue with an empty cache.
        if (cachedData != null && cachedData.size > 0) {
            adjustLruCache(cachedData)
            ref.invoke()
        } else {
            // 否则直接执行后续代码
            ref.invoke()
        }
    }

    /**
     * 将读取到的有效缓存数据放入LRU缓存中。
     */
    @Synchronized
    private fun adjustLruCache(cache: LinkedHashMap<String, HLSmartRecommendPointResult>?) {
        if (cache == null || cache.isEmpty()) {
            return
        }

        Logger.info(tag, "adjustLRUCache2 ：" + "mRecommendCache.put >>：" + cache.size)
        val beginTime = System.currentTimeMillis()
        try {
            // Only entries younger than 7 days are inserted, in the stored map's order; this
            // method shares the instance lock with `addRecommendResultToCache`.
            cache.forEach { (key, entity) ->
                if (isResultValid(entity)) {
                    recommendCache.put(key, entity)
                    Logger.info(tag, "adjustLRUCache2 ：" + "mRecommendCache.put：" + key)
                }
            }
            Logger.debug(tag, " adjustLRUCache2 " + "needTime:" + (System.currentTimeMillis() - beginTime))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(tag, " adjustLRUCache error msg=" + e.message)
        }
    }

    @Synchronized
    fun addRecommendResultToCache(latitude: Double, longitude: Double, result: HLSmartRecommendPointResult?, hashCodeLevel: Int) {
        try {
            if (result == null) {
                Logger.info(tag, "addReGeocodeResultToCache, result == null")
                return
            }

            // A capacity of 0 disables caching entirely.
            if (recommendCache.maxSize() == 0) {
                return
            }

            var newHashCodeLevel = hashCodeLevel

            // For example, level 4 becomes 7 while 8 stays 8, which matches the clamp used by
            // lookups so keys agree.
            if (newHashCodeLevel < 7) newHashCodeLevel = 7

            // Results with no recommend points are neither cached nor saved.
            if (result.recommendPoints.isNotEmpty()) {
                val key = LBSUtil.getGeoHash(latitude, longitude, newHashCodeLevel)
                Logger.debug(tag, "addRecommendResultToCache, result put $key,hashCodeLevel = $newHashCodeLevel")
                recommendCache.put(key, result)
                Logger.debug(tag, "addRecommendResultToCache, mReGeocodeCache size:${recommendCache.size()}")
                // Every stored result marks the cache dirty and posts a full save.
                pendingSave.set(true)
                scheduleSave()
            }


        } catch (e: Exception) {
            Logger.info(tag, "getRecommendResultFromCache, result is error:${e.message}")
        }
    }

    fun getRecommendResultFromCache(latitude: Double, longitude: Double, hashCodeLevel: Int): HLSmartRecommendPointResult? {
        try {
            var newHashCodeLevel = hashCodeLevel

            // This uses the same clamp as `addRecommendResultToCache`, so a lookup at level 4
            // reads the key written at level 7.
            if (newHashCodeLevel < 7) newHashCodeLevel = 7
            if (recommendCache.maxSize() == 0) {
                return null
            }


            val key = LBSUtil.getGeoHash(latitude, longitude, newHashCodeLevel)
            val resultCache = recommendCache.get(key)

            if (resultCache == null) {
                Logger.info(tag, "getRecommendResultFromCache, result == null :$key，regeoCode=$newHashCodeLevel")
                return null
            }

            return realRecommendResultFromCache(resultCache, key, newHashCodeLevel)

        } catch (e: Exception) {
            Logger.info(tag, "getRecommendResultFromCache, result is error:${e.message}")
        }

        return null
    }

    private fun realRecommendResultFromCache(resultCache: HLSmartRecommendPointResult, key: String, hashCodeLevel: Int): HLSmartRecommendPointResult? {
        Logger.debug(tag, "realRecommendResultFromCache,  result is OK:$key，hashCodeLevel=$hashCodeLevel")
        // Expired entries are removed only when a lookup finds them.
        if (!isResultValid(resultCache)) {
            recommendCache.remove(key)
            Logger.debug(tag, "realRecommendResultFromCache,  result is VALIDITY:$key")
            return null
        }
        return resultCache
    }

    private fun registerLowMemoryCallback() {
        val application = Utils.getApp()

        application?.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {

            }

            override fun onLowMemory() {
                // Only memory is cleared; `initialized` stays true, so nothing is reloaded, and
                // the stored JSON remains until the next save overwrites it.
                recommendCache.clear()
                Logger.debug(tag, "LowMemory GeocodeCache clear()")
            }
        })
    }

    private fun scheduleSave() {
        // The flag is cleared before posting, so each add that set it posts exactly one save task.
        if (pendingSave.get()) {
            pendingSave.set(false)
            handler.post { saveCacheToSp() }
        }
    }

}
