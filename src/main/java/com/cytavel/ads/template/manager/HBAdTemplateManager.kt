package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.template.ITemplate

/**
 * Which template class renders which template id. The built-in templates are known by class name
 * (a template left out of the build is skipped); views add their own with registerTemplate.
 */
class HBAdTemplateManager {

    private val templates = LinkedHashMap<String, Class<*>>()
    private val clickListeners = HashMap<String, ITemplate.InsertClickListener?>()

    init {
        DEFAULT_TEMPLATES.forEach { (id, className) ->
            try {
                templates[id] = Class.forName(className)
            } catch (e: ClassNotFoundException) {
                // not in this build
            }
        }
    }

    fun registerTemplate(templateId: String, template: Class<*>, clickListener: ITemplate.InsertClickListener? = null) {
        templates[templateId] = template
        clickListeners[templateId] = clickListener
    }

    fun getTemplateMap(): Map<String, Class<*>> = templates

    fun hasTemplate(templateId: String?): Boolean = templateId != null && templates.containsKey(templateId)

    fun getClickListener(templateId: String?): ITemplate.InsertClickListener? = clickListeners[templateId]

    /**
     * A new template view for the id, or null when no ITemplate class is known for it.
     */
    fun createTemplate(context: Context, templateId: String?): ITemplate? {
        val cls = templates[templateId ?: return null] ?: return null
        return try {
            cls.getConstructor(Context::class.java).newInstance(context) as? ITemplate
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val PKG = "com.cytavel.ads.template."
        private val DEFAULT_TEMPLATES = linkedMapOf(
            "temp_img" to PKG + "HBAdImageTemplate",
            "temp_gif" to PKG + "HBAdGifTemplate",
            "temp_img_text" to PKG + "HBAdImageAndTextTemplate",
            "temp_gif_json" to PKG + "HBAdLottieAnimationTemplate",
            "temp_video" to PKG + "HBAdVideoTemplate",
            "temp_web" to PKG + "HBAdWebTemplate",
            "temp_ai" to PKG + "HBAdAITemplate",
            "temp_compass" to PKG + "HBAdCompassTemplate",
            "temp_activity" to PKG + "HBDSLActivityTemplate",
            "temp_style" to PKG + "HBDSLActivityTemplate",
            "_temp_banner_ad_" to PKG + "HBPLBannerAdTemplate",
            "_temp_feed_ad_" to PKG + "HBPLFeedAdTemplate",
            "temp_native_unified" to PKG + "adv.HBPLAdvNativeAdTemplate"
        )
    }
}
