package com.cytavel.ads.library_ads_base.adapter.commons

/**
 * Every field has a default, so AdData() is an empty picture ad.
 */
data class AdData(
    //广告标题
    var title:String ?= null,
    //广告描述
    var desc:String ?= null,
    //广告icon图片url
    var iconUrl:String ?= null,
    //素材类型 1-图片 2-视频
    var mediaType: Int = 1,
    //图片素材信息
    var images:MutableList<ImageData> ?= null,
    //0-图片 1-原生广告 2-模版广告
    var renderType: Int = 0,
    //视频时长
    var videoDuration: Long = 0,
)
