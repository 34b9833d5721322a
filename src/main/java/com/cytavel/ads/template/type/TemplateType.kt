package com.cytavel.ads.template.type

/**
 * The kind of template an ad is rendered with (e.g. "temp_img", "_temp_banner_ad_").
 */
data class TemplateType(val type: String) {

    companion object {
        /** The slot type of feed positions; their third-party ads use the feed template. */
        const val SLOT_TYPE_FEED = 12

        /**
         * The third-party template for a position that names none: feed for feed positions,
         * else banner.
         */
        fun generateTemplateTypeWithSlotType(slotType: Int): String =
            if (slotType == SLOT_TYPE_FEED) "_temp_feed_ad_" else "_temp_banner_ad_"

        /**
         * Templates that hold several click areas of their own (AI layouts, compass cards).
         */
        fun hasMultiClickTemplate(templateId: String?): Boolean =
            templateId == "temp_ai" || templateId == "temp_compass"
    }
}
