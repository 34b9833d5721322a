/*
 * Holds one scene's announcement list, fills it from the network or from a cache, and reports each
 * result to a single listener. A successful fetchRemoteData sets loaded, so a slower loadCache
 * finishing afterwards cannot replace the network data. Fetched lists are written back to the
 * cache only when cacheFirst is true and a cacheHelper has been set.
 */
package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementResp
import com.cytavel.library.announcement.service.AnnouncementNetService
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DataQueue(
    @SceneID
    val scene: Int,
    private val cacheFirst: Boolean = false
) {
    var dataLoadListener: IDataLoadListener? = null
    var loaded = false

    var cacheHelper: CacheHelper? = null

    //数据缓存起来
    private var announcements: List<AnnouncementModel>? = emptyList()

    /**
     * Leaves the list null, so getAnnouncement returns null and the count is 0 until the next
     * load.
     */
    fun clearAnnouncements() {
        announcements = null
    }

    /**
     * 轮播index对应的公告数据，如果取不到，默认取第一个
     */
    fun getAnnouncement(index: Int): AnnouncementModel? {
        // An index past the end falls back to the first item: with 3 items, index 5 returns item
        // 0.
        return if (announcements.isNullOrEmpty()) null
        else
            if (announcements!!.size <= index) announcements!![0]
            else announcements!![index]
    }

    /**
     * 当前公告数量
     */
    fun getAnnouncementCount(): Int {
        return announcements?.size ?: 0
    }

    fun saveCache(announces: List<AnnouncementModel>?) {
        // The write runs on GlobalScope's IO dispatcher, so the caller does not wait for it.
        if (cacheFirst && cacheHelper != null) {
            GlobalScope.launch(Dispatchers.IO) {
                cacheHelper?.saveAnnouncements(scene, announces)
            }
        }
    }

    /**
     * 从网络获取公告列表
     */
    suspend fun fetchRemoteData() {
        val request = AnnouncementRequest()
        request.noticeType = scene
        val resp: HiResponse<AnnouncementResp?> =
            AnnouncementManager.configuration.retrofit.create(AnnouncementNetService::class.java)
                .fetchAnnouncements(request).await()
        if (resp.isSuccess()) {
            loaded = true
            // An empty or missing list keeps the previous announcements, but the listener and
            // cache still receive that empty result.
            if (!resp.data?.list.isNullOrEmpty()) {
                announcements = resp.data?.list
            }
            dataLoadListener?.onDataLoaded(resp.data?.list)
            saveCache(resp.data?.list)
        } else {
            dataLoadListener?.onLoadFailed()
        }
    }

    suspend fun loadCache() {
        val cache = cacheHelper?.loadAnnouncements(scene)
        withContext(Dispatchers.Main) {
            // This check runs on Main after the cache read, so a network success that set loaded
            // meanwhile makes the cached list be dropped.
            if (!loaded) {
                announcements = cache
                dataLoadListener?.onDataLoaded(cache)
            }
        }

    }

    interface IDataLoadListener {
        fun onDataLoaded(announcementModels: List<AnnouncementModel>?)
        fun onLoadFailed()
    }
}
