package com.cytavel.homepage.preload.model

/**
 * 首页预加载图片：地址、尺寸与缩放方式
 */
class HomePreloadImage {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var scaleType: String = SCALE_FIT_CENTER
        private set

    fun centerOutside() {
        scaleType = SCALE_CENTER_OUTSIDE
    }

    companion object {
        const val SCALE_FIT_CENTER = "fitCenter"
        const val SCALE_CENTER_OUTSIDE = "centerOutside"
    }
}
