/*
 * Preloads the resources of an ad's first creative and reports through a Boolean whether that
 * worked. preloadResource chooses a path by slot type. doLoad then chooses by template id: it
 * either preloads a MagicCube style card, bridged into a coroutine by doLoadDSLWithSuspend, or
 * downloads an image through HBDownloadManager. A creative with nothing to fetch counts as
 * success, while a missing modeSegment or an empty creative list counts as failure.
 */
package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

object HBInsertAdResourceLoader {
    private suspend fun doLoad(creative: HBAdCreativeBean):Boolean{
        val modeSegment = creative.modeSegment ?: return false
        // Only these three template ids take the style-card path; any other id, including null, is
        // treated as an image creative.
        when (creative.templateId) {
            "temp_activity",
            "temp_style",
            "temp_multi_click" -> {
                return doLoadDSL(modeSegment)
            }
            else -> {
                // 非 DSL 模板：预下载图片素材
                val modeUrl = modeSegment.image?.url
                if(modeUrl.isNullOrBlank()) return true
                // The local file name is the absolute hash of the URL, so a hashCode of -42 gives
                // "42".
                return HBDownloadManager.downloadFile(modeUrl, abs(modeUrl.hashCode()).toString())
            }
        }
    }

    private suspend fun doLoadDSL(modeSegment: TemplateBean):Boolean{
        val modeUrl = modeSegment.segment?.get("styleUrl")?.toString()
        if(modeUrl.isNullOrBlank()) return true
        return doLoadDSLWithSuspend(modeUrl)
    }

    /**
     * Loads the first creative only when it is non-null, and returns true in every case whatever
     * that load reports.
     */
    private suspend fun doLoadCreatives(creative: List<HBAdCreativeBean>): Boolean{
        if(creative.getOrNull(0) != null){
            doLoad(creative[0])
        }
        return true
    }

    /**
     * Suspends until MagicCube calls back. hasResume makes only the first callback resume the
     * continuation, because resuming it twice would throw.
     */
    private suspend fun doLoadDSLWithSuspend(url: String): Boolean = suspendCoroutine { continuation ->
        var hasResume = false
        MagicCube.preloadCard(url, object : IPreloadStyleCallback {
            override fun onSuccess(url: String) {
                try {
                    if (!hasResume) continuation.resume(true)
                    hasResume = true
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(code: Int, message: String) {
                try {
                    if (!hasResume) continuation.resume(false)
                    hasResume = true
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        })
    }

    suspend fun preloadResource(adSourcesBean: HBAdSourcesBean): Boolean {

        val slotType = adSourcesBean.ext?.slotType
        val creative = (adSourcesBean.creative ?: return false).takeIf { it.isNotEmpty() } ?: return false
        // A null slot type, or any value other than 13, returns the first creative's own result.
        // Slot type 13 goes through doLoadCreatives instead.
        if(slotType == null || slotType != 13){
            return doLoad(creative[0])
        }else{
            return doLoadCreatives(creative)
        }
    }
}
