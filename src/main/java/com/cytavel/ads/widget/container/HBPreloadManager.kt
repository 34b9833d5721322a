package com.cytavel.ads.widget.container

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.widget.HBContainerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Before an answer is shown, the ads of its third-party creatives are loaded from their platforms;
 * creatives whose platform has no ad are dropped. The answer goes on when something is left.
 */
class HBPreloadManager(private val containerManager: HBContainerManager) {

    fun pretreatmentDataWithCallback(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val creatives = adSourcesBean.creative
        if (creatives.isNullOrEmpty() || creatives.none { it.withThirdPartner() }) {
            success(adSourcesBean)
            return
        }
        containerManager.initThirdAdLoaderManager(view, adSourcesBean)
        GlobalScope.launch(Dispatchers.Main) {
            val kept = ArrayList<HBAdCreativeBean>()
            for (creative in creatives) {
                if (!creative.withThirdPartner()) {
                    kept.add(creative)
                    continue
                }
                val loader = containerManager.getAdLoader(creative)
                val slotId = adSourcesBean.resourceMappings?.getSlotIdWithCreativeId(creative.id) ?: ""
                val result = loader?.preload(creative, creative.w, creative.h, slotId)
                if (result?.isSuccess == true) {
                    kept.add(creative)
                } else {
                    logd("三方广告预加载失败 ${creative.id}: ${result?.code} ${result?.msg}")
                }
            }
            if (kept.isEmpty()) {
                fail(CODE_NO_AD, "三方广告无填充")
            } else {
                adSourcesBean.creative = kept
                success(adSourcesBean)
            }
        }
    }

    companion object {
        const val CODE_NO_AD = 1
    }
}
