/*
 * Base result adapter for native ads. It answers the IAdvAdResultAdapter content getters (images,
 * title, description, icon, media type, render type, video duration) by reading getAdData() on
 * every call, and it keeps a per-instance mute flag for playback.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo)
    ,IAdvAdResultAdapter{

    override fun getImages(): MutableList<ImageData>? =
        getAdData().images
    override fun getDesc(): String? =
        getAdData().desc
    override fun getVideoDuration(): Long =
        getAdData().videoDuration
    override fun getTitle(): String? =
        getAdData().title
    override fun getIconUrl(): String? =
        getAdData().iconUrl
    override fun getMediaType(): Int =
        getAdData().mediaType

    override fun getRenderType(): Int =
        getAdData().renderType

    /**
     * Starts as muted. Only setPlayMuted changes it, and here it is only stored and reported back.
     */
    private var hasPlayMuted = true

    override fun hasPlayMuted(): Boolean = hasPlayMuted

    override fun setPlayMuted(muted: Boolean) {
        hasPlayMuted  = muted
    }
}
