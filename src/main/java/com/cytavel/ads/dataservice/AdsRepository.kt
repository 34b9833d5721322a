package com.cytavel.ads.dataservice

import com.cytavel.ads.base.http.RetrofitFactory
import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/**
 * Loads the ads of positions from the ads server or the local cache, by [Tactics]. The cache
 * keeps each position's last answer as JSON under the position id.
 */
object AdsRepository {

    fun hasCache(adUnitId: String?): Boolean {
        if (adUnitId.isNullOrEmpty()) return false
        return Preference.read(adUnitId, "").isNotEmpty()
    }

    fun syncLoadCacheData(adUnitId: String?): HBAdSourcesBean? {
        if (adUnitId.isNullOrEmpty()) return null
        return JsonUtils.fromJson(Preference.read(adUnitId, ""), HBAdSourcesBean::class.java)
    }

    private fun saveCache(content: HBAdContent?) {
        content?.adm?.forEach { bean ->
            bean.impid?.let { Preference.write(it, JsonUtils.toJson(bean)) }
        }
    }

    private fun cacheContent(adUnitIds: Array<out String>): HBAdContent? {
        val beans = adUnitIds.mapNotNull { syncLoadCacheData(it) }
        return if (beans.isEmpty()) null else HBAdContent().apply { adm = beans }
    }

    /**
     * Returns null when only the cache was asked and it holds nothing. With [readCache], a
     * successful server answer is kept in the cache.
     */
    suspend fun loadAds(
        tactics: Tactics,
        readCache: Boolean,
        data: Map<String, Any?>?,
        partnerData: HBAdSourcesBean?,
        vararg adUnitIds: String
    ): HiResponse<HBAdContent>? {
        when (tactics) {
            Tactics.ReadPartner -> return HiResponse(0, null, HBAdContent().apply {
                adm = listOfNotNull(partnerData)
            })
            Tactics.ReadCache -> return cacheContent(adUnitIds)?.let { HiResponse(0, null, it) }
            Tactics.ReadCacheAndNet -> cacheContent(adUnitIds)?.let { return HiResponse(0, null, it) }
            else -> Unit
        }
        val response = requestNet(data, adUnitIds)
        // readCache asks to keep the answer for later cache reads.
        if (response.isSuccess && readCache) {
            saveCache(response.data)
        }
        return response
    }

    private suspend fun requestNet(data: Map<String, Any?>?, adUnitIds: Array<out String>): HiResponse<HBAdContent> {
        val service = RetrofitFactory.create(AdsUtil.adsConfig.retrofit, AdsService::class.java)
        return service.loadAds(BaseRequest(adUnitIds.toList(), data)).await().also {
            logd("ads response: $it")
        }
    }
}
