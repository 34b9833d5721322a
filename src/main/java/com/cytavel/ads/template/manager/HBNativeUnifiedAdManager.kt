package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.template.adv.HBAdvAdsRenderFactory
import com.cytavel.ads.template.adv.IHBAdvAdsRender

/**
 * Gives native unified ad templates the render of their usage scenario, one per scenario and page.
 */
class HBNativeUnifiedAdManager {

    private val renders = HashMap<String, IHBAdvAdsRender>()

    fun getRender(context: Context, usageScenario: String?): IHBAdvAdsRender? {
        val key = usageScenario ?: return null
        return renders[key] ?: HBAdvAdsRenderFactory.createAdvAdsRender(context, key)?.also { renders[key] = it }
    }

    fun release() {
        renders.clear()
    }
}
