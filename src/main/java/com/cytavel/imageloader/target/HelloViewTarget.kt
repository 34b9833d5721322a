package com.cytavel.imageloader.target

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glideMock.request.target.CustomViewTarget
import com.bumptech.glideMock.request.transition.Transition
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config

/**
 * Shows a loaded image in an ImageView with the strategy's scaling, as a circle for CIRCLE_CORP
 * or with rounded corners for a corner radius.
 */
class HelloViewTarget(imageView: ImageView, private val config: ImageStrategy?) :
    CustomViewTarget<ImageView, Drawable>(imageView) {

    override fun onResourceLoading(placeholder: Drawable?) {
        placeholder?.let { view.setImageDrawable(it) }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        errorDrawable?.let { view.setImageDrawable(it) }
    }

    override fun onResourceCleared(placeholder: Drawable?) {
        view.setImageDrawable(placeholder)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        when (config?.scale) {
            Config.SCALE.FIT_CENTER -> view.scaleType = ImageView.ScaleType.FIT_CENTER
            Config.SCALE.CENTER_CROP, Config.SCALE.CIRCLE_CORP -> view.scaleType = ImageView.ScaleType.CENTER_CROP
            Config.SCALE.CENTER_INSIDE -> view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            null -> Unit
        }
        val bitmap: Bitmap? = (resource as? BitmapDrawable)?.bitmap
        if (bitmap != null && (config?.scale == Config.SCALE.CIRCLE_CORP || (config?.cornerRadius ?: 0) > 0)) {
            val rounded = RoundedBitmapDrawableFactory.create(view.resources, bitmap)
            if (config?.scale == Config.SCALE.CIRCLE_CORP) {
                rounded.isCircular = true
            } else {
                rounded.cornerRadius = (config?.cornerRadius ?: 0) * view.resources.displayMetrics.density
            }
            view.setImageDrawable(rounded)
        } else {
            view.setImageDrawable(resource)
        }
    }
}
