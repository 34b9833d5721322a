package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseAdvAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo)
    ,IAdvAdResultAdapter{

    /**
     * These getters read adData on every access, so they reflect its current values rather than a
     * snapshot.
     */
    override val images: List<ImageData>?
        get() = adData.images
    override val desc: String?
        get() = adData.desc
    override val videoDuration: Long
        get() = adData.videoDuration
    override val title: String?
        get() = adData.title
    override val iconUrl: String?
        get() = adData.iconUrl
    override val mediaType: Int
        get() =adData.mediaType

    override val renderType: Int
        get() = adData.renderType

    /**
     * Starts muted until setPlayMuted(false). This state is kept per adapter, not in adData.
     */
    private var hasPlayMuted = true

    override fun hasPlayMuted(): Boolean = hasPlayMuted

    override fun setPlayMuted(muted: Boolean) {
        hasPlayMuted  = muted
    }
}
