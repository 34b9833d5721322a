package com.cytavel.imageloader

import androidx.annotation.DrawableRes
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.imageloader.constant.Config

/**
 * One image to load: a url, or else a drawable resource, shown as its ImageStrategy says.
 */
class ImageRequestStrategy private constructor() {
    var url: String? = null
    @DrawableRes
    var resId: Int = 0
    var imageStrategy: ImageStrategy? = null
    var onlyRetrieveFromCache: Boolean = false

    val placeholderResId: Int get() = imageStrategy?.placeholderResId ?: 0
    val errorResId: Int get() = imageStrategy?.errorResId ?: 0

    /** The view target's settings: the scaling and corner radius. */
    val targetConfig: ImageStrategy get() = imageStrategy ?: ImageStrategy().also { imageStrategy = it }

    val requestOptions: RequestOptions
        get() = RequestOptions().also {
            when (imageStrategy?.scale) {
                Config.SCALE.CENTER_CROP, Config.SCALE.CIRCLE_CORP -> it.centerCrop()
                Config.SCALE.CENTER_INSIDE -> it.centerInside()
                Config.SCALE.FIT_CENTER -> it.fitCenter()
                null -> Unit
            }
        }

    fun load(url: String?) = apply { this.url = url }

    fun url(url: String?) = load(url)

    fun setUrl(url: String?) = load(url)

    fun scaleType(scale: Config.SCALE) = apply { targetConfig.scale = scale }

    fun scale(scale: Config.SCALE) = scaleType(scale)

    fun setScaleType(scale: Config.SCALE) = scaleType(scale)

    class Builder2(private val url: String?, private val strategy: ImageStrategy?) {
        fun build(): ImageRequestStrategy = ImageRequestStrategy().also {
            it.url = url
            it.imageStrategy = strategy
        }
    }

    companion object {
        @JvmStatic
        fun create(url: String?): ImageRequestStrategy = ImageRequestStrategy().also { it.url = url }

        @JvmStatic
        fun create(@DrawableRes resId: Int): ImageRequestStrategy = ImageRequestStrategy().also { it.resId = resId }

        @JvmStatic
        fun fromUrl(url: String?): ImageRequestStrategy = create(url)
    }
}
