/*
 * Keeps one platform loader per creative of the current ad source and passes lifecycle calls on to
 * all of them. initLoader picks a loader type for each creative from the slot type and template
 * id, and rebuilds the whole set only when a different ad source arrives. getAdLoader then looks
 * up a loader by its creative. bindTracker, onResume and release walk the map while holding its
 * lock. bindTracker reaches only loaders that already exist, so it must be called after
 * initLoader.
 */
package com.cytavel.ads.platforms

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.adv.HBPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.HBPLBannerAdLoader
import com.cytavel.ads.platforms.feed.HBPLFeedAdLoader
import com.cytavel.ads.template.type.TemplateType

import java.util.concurrent.ConcurrentHashMap

/**
 * 广告loader管理器，一个广告资源可能同时含有多个不同类型的loader
 */
class HBAdLoaderManager {

    /**
     * 保存loader
     */
    private val loaderMap = ConcurrentHashMap<HBAdCreativeBean, IPLAdLoader>()
    /**
     * Source the map was last built from, so an equal source skips the rebuild; release resets it
     * to null so that the next initLoader always rebuilds.
     */
    private var lastAdSourceBean: HBAdSourcesBean? = null

    private fun createPLAdLoader(
        context: Context,
        slotType: Int?,
        templateId: String?
    ): IPLAdLoader {
        // Example: a feed slot with "_temp_feed_ad_" gets the feed loader; a null or non-feed slot
        // with "_temp_banner_ad_" gets the banner loader; a feed slot with the banner template, or
        // any other template, falls through to the native loader.
        return if (slotType == TemplateType.SLOT_TYPE_FEED
            && templateId == "_temp_feed_ad_"
        ) {
            HBPLFeedAdLoader(context)
        } else if (slotType != TemplateType.SLOT_TYPE_FEED
            && templateId == "_temp_banner_ad_"
        ) {
            HBPLBannerAdLoader(context)
        } else {
            HBPLAdvNativeAdLoader(context)
        }
    }

    fun bindTracker(tracker: ITracker) {
        try {
            synchronized(loaderMap) {
                loaderMap.entries.forEach {
                    it.value.bindTracker(tracker)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getAdLoader(creative: HBAdCreativeBean?): IPLAdLoader? {
        return loaderMap[creative]
    }

    fun initLoader(
        context: Context,
        adSourceBean: HBAdSourcesBean
    ) {
        val slotType = adSourceBean.ext?.slotType
        val creatives = adSourceBean.creative
        // An empty or missing creative list returns here without touching loaders built for an
        // earlier source.
        if (creatives.isNullOrEmpty()) {
            return
        }
        // Compared with equals, so a source equal to the last one keeps its existing loaders and
        // their state.
        if (adSourceBean != lastAdSourceBean) {
            // 如果当前的广告对象不一样，则需要对旧数据进行解绑
            release()

            for (it in creatives) {
                synchronized(loaderMap) {
                    // A creative that appears twice in the list ends up with the loader made for
                    // its last occurrence.
                    loaderMap[it] = createPLAdLoader(
                        context, slotType,
                        it.templateId
                    )
                }
            }

            lastAdSourceBean = adSourceBean
        }
    }

    /**
     * 恢复
     */
    fun onResume() {
        try {
            synchronized(loaderMap) {
                loaderMap.entries.forEach {
                    it.value.onResume()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 销毁，包括loader内部所有数据的解绑
     */
    fun release() {
        try {
            synchronized(loaderMap) {
                loaderMap.entries.forEach {
                    it.value.release()
                }
                loaderMap.clear()
                lastAdSourceBean = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 销毁单个
     */
    fun releaseItem(creative: HBAdCreativeBean?) {
        if (creative == null) {
            return
        }
        try {
            synchronized(loaderMap) {
                // Removing inside the lock stops a concurrent release from iterating over the
                // entry being released here.
                val removedLoader = loaderMap.remove(creative)
                removedLoader?.release()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
