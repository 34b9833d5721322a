package com.cytavel.ads.dataservice.model

/**
 * The ads of one ad position (impid) as the server returns them.
 */
class HBAdSourcesBean(
    var impid: String? = null,
    var creative: List<HBAdCreativeBean>? = null,
    var ext: AdSourcesExtBean? = null,
    var resourceMappings: HBResourceMappings? = null,
    var feedback: MutableList<AdFeedbackBean>? = null,
    var traceId: String? = null,
    var timestamp: String? = null
) {

    /**
     * Settings of the position: its slot type, page and module, and how it rolls.
     */
    class AdSourcesExtBean(
        var slotType: Int = -1,
        var pageId: String? = null,
        var moduleId: String? = null,
        var carouselTime: Int = 0,
        var autoCarousel: Boolean = false,
        var width: Int = 0,
        var height: Int = 0
    )

    /**
     * One feedback (e.g. "not interested") choice shown on an ad.
     */
    class AdFeedbackBean(
        var type: Int = 0,
        var text: String? = null
    )
}
