/*
 * One image asset's width, height and url; defaults are zero or null.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

data class ImageData(
    //素材宽度
    var width: Float = 0f,
    //素材高度
    var height: Float = 0f,
    //素材url地址
    var url:String ?= null
)
