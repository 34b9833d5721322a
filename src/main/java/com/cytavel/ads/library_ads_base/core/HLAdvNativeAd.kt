/*
 * Abstract native ad that forwards content and video queries to its result adapter: title,
 * description, icon, images, media and render type, duration, playback position and mute state.
 * Subclasses may override getSource, getMedia and hasBuiltinVideoMuteButton, which default to
 * null, null and false. The view layer calls getMedia to get the media it displays and registers
 * views with.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.AdData
import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.adapter.commons.IAdvAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.ImageData

/**
 * Overriding adResultAdapter with the narrower IAdvAdResultAdapter type lets these getters call
 * its ad-specific methods, while the base class still reads the same object for the plID.
 */
abstract class HLAdvNativeAd(override val adResultAdapter: IAdvAdResultAdapter) :
    HLNativeAd(adResultAdapter) {
    private var onNativeAdListener: IOnNativeAdListener? = null

    fun getAdData(): AdData {
        return adResultAdapter.getAdData()
    }

    open fun setNativeAdListener(listener: IOnNativeAdListener) {
        onNativeAdListener = listener
    }

    fun getTitle(): String? {
        return adResultAdapter.getTitle()
    }

    fun getDesc(): String? {
        return adResultAdapter.getDesc()
    }

    fun getIconUrl(): String? {
        return adResultAdapter.getIconUrl()
    }

    fun getImages(): MutableList<ImageData>? {
        return adResultAdapter.getImages()
    }

    /**
     * The advertiser's name. The platforms here give none, so callers show the title instead.
     */
    open fun getSource(): String? {
        return null
    }

    fun getMediaType(): Int {
        return adResultAdapter.getMediaType()
    }

    /**
     * 广告渲染类型
     */
    fun getRenderType(): Int {
        return adResultAdapter.getRenderType()
    }

    /**
     * 视频时长
     */
    fun getVideoDuration(): Long {
        return adResultAdapter.getVideoDuration()
    }

    /**
     * 视频当前播放进度
     */
    fun getVideoCurrentPosition(): Long {
        return adResultAdapter.getVideoCurrentPosition()
    }

    /**
     * 平台默认视频静音按钮
     */
    open fun hasBuiltinVideoMuteButton(): Boolean {
        return false
    }


    /**
     * 播放器渲染配置是否开启静音
     */
    fun hasPlayMuted(): Boolean {
        return adResultAdapter.hasPlayMuted()
    }

    /**
     * A null result means HLMediaView shows nothing, and the root view skips registration unless a
     * HLMediaView in the layout supplies media.
     */
    open fun getMedia(): IAdMedia? {
        return null
    }

    fun setPlayMuted(muted: Boolean) {
        adResultAdapter.setPlayMuted(muted)
    }
}
