package com.cytavel.advertbundle.utils.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/**
 * Loads advert images into their views (with Glide), with an optional placeholder shown while
 * loading and on failure, and optional rounded corners (radius in dp).
 */
class ImageLoaderUtils {
    companion object {

        @JvmStatic
        fun loadImage(context: Context?, url: String?, imageView: ImageView?) = load(context, url, imageView, 0, 0)

        /** A downloaded file (the splash ad's picture). */
        @JvmStatic
        fun loadImage(context: Context?, file: File, imageView: ImageView?) = load(context, file.path, imageView, 0, 0)

        @JvmStatic
        fun loadImage(context: Context?, url: String?, imageView: ImageView?, placeholder: Int) =
            load(context, url, imageView, placeholder, 0)

        @JvmStatic
        fun loadImage(context: Context?, url: String?, radius: Int, imageView: ImageView?) =
            load(context, url, imageView, 0, radius)

        @JvmStatic
        fun loadImage(context: Context?, url: String?, radius: Int, imageView: ImageView?, placeholder: Int) =
            load(context, url, imageView, placeholder, radius)

        @JvmStatic
        fun loadDefault(context: Context?, url: String?, imageView: ImageView?, placeholder: Int) =
            load(context, url, imageView, placeholder, 0)

        @JvmStatic
        fun loadImageWithRadius(context: Context?, url: String?, radius: Int, imageView: ImageView?) =
            load(context, url, imageView, 0, radius)

        @JvmStatic
        fun loadImageWithDefault(context: Context?, url: String?, imageView: ImageView?, placeholder: Int) =
            load(context, url, imageView, placeholder, 0)

        private fun load(context: Context?, url: String?, imageView: ImageView?, placeholder: Int, radiusDp: Int) {
            imageView ?: return
            context ?: return
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return
            if (radiusDp > 0) {
                val radius = radiusDp * context.resources.displayMetrics.density
                imageView.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, radius)
                    }
                }
                imageView.clipToOutline = true
            }
            if (url.isNullOrEmpty()) {
                if (placeholder != 0) imageView.setImageResource(placeholder)
                return
            }
            val request = Glide.with(context).load(url)
            if (placeholder != 0) {
                request.placeholder(placeholder).error(placeholder)
            }
            request.into(imageView)
        }
    }
}
