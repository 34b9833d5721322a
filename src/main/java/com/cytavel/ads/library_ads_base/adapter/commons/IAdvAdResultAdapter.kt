/*
 * Extends the result contract with a native ad's content: title, description, icon, media type,
 * images, render type, video timing and mute control, plus the raw AdData.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

interface IAdvAdResultAdapter : IAdResultAdapter {
    //广告标题，部分广告为空
    fun getTitle(): String?

    //广告描述，部分广告为空
    fun getDesc():String?

    //广告icon图片url，部分广告为空
    fun getIconUrl():String?

    //素材类型 1-图片 2-视频
    fun getMediaType(): Int

    //广告视频时长
    fun getVideoDuration(): Long

    //当前播放位置
    fun getVideoCurrentPosition(): Long

    fun setPlayMuted(muted:Boolean)

    fun hasPlayMuted(): Boolean

    //图片素材信息
    fun getImages(): MutableList<ImageData>?

    //用于区分渲染方式
    fun getRenderType(): Int

    //信息流广告源数据
    fun getAdData(): AdData
}
