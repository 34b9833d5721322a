package com.cytavel.imageloader

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.cytavel.imageloader.constant.Config

/**
 * How an image is shown: placeholder and error images, scaling, corner radius and type
 * (0 picture, 1 gif). Loading a url with it gives an ImageRequestStrategy.
 */
class ImageStrategy {
    @DrawableRes
    var placeholderResId: Int = 0
    @DrawableRes
    var errorResId: Int = 0
    var placeholderDrawable: Drawable? = null
    var errorDrawable: Drawable? = null
    var scale: Config.SCALE? = null
    var cornerRadius: Int = 0
    var type: Int = 0

    class Builder {
        private val strategy = ImageStrategy()

        fun placeholder(@DrawableRes resId: Int) = apply { strategy.placeholderResId = resId }

        fun placeholder(drawable: Drawable?) = apply { strategy.placeholderDrawable = drawable }

        fun error(@DrawableRes resId: Int) = apply { strategy.errorResId = resId }

        fun error(drawable: Drawable?) = apply { strategy.errorDrawable = drawable }

        fun scaleType(scale: Config.SCALE) = apply { strategy.scale = scale }

        fun scale(scale: Config.SCALE) = scaleType(scale)

        fun cornerRadius(radius: Int) = apply { strategy.cornerRadius = radius }

        fun type(type: Int) = apply { strategy.type = type }

        fun build(): ImageStrategy = strategy

        fun load(url: String?): ImageRequestStrategy = ImageRequestStrategy.Builder2(url, strategy).build()

        fun url(url: String?): ImageRequestStrategy = load(url)
    }

    companion object {
        /** A request for the drawable resource resId (0: none yet, set a url on it). */
        @JvmStatic
        fun create(@DrawableRes resId: Int): ImageRequestStrategy = ImageRequestStrategy.create(resId)

        @JvmStatic
        fun setFileRes(@DrawableRes resId: Int): ImageRequestStrategy = create(resId)

        @JvmStatic
        fun withPlaceholder(@DrawableRes placeholder: Int, @DrawableRes error: Int): Builder =
            Builder().placeholder(placeholder).error(error)
    }
}
