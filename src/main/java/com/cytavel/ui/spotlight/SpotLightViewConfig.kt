package com.cytavel.ui.spotlight

/** How a spot light looks: the spot's size and offset, and its explanation (picture or lottie URL). */
class SpotLightViewConfig {
    var widthHeightRatio: Float? = null
    var widthRatioBaseScreen: Float? = null
    var radiusDp: Float? = null
    var radiusScale: Float? = null
    var offset: IntArray? = null
    var resourceStyle: ResourceStyle? = null
    var resource: String? = null

    enum class ResourceStyle {
        ImageResource,
        LottieResource
    }
}
