/*
 * Wraps Glide requests built from an ImageRequestStrategy. Three blocking loaders return a Bitmap,
 * a Drawable or a GifDrawable, and loadImage starts an asynchronous load into an ImageView through
 * HelloViewTarget. Each path picks its source the same way: a non-empty url, otherwise resId. It
 * then applies the strategy's request options and cache-only flag, and sets placeholder and error
 * images, where a non-zero resource id beats the drawable from imageStrategy. Every other view
 * method ends in loadImage with no callbacks. Exceptions are caught: the loaders return null and
 * the view path prints the stack trace.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.bumptech.glideMock.request.RequestListener
import com.cytavel.imageloader.target.HelloViewTarget
import kotlin.jvm.JvmStatic

/**
 * Holds no state; every entry point lives in the companion object and is called on the class
 * itself.
 */
class ImageLoaderManager {

    companion object {
        @Suppress("UNCHECKED_CAST")
        @WorkerThread
        fun loadBitmap(strategy: ImageRequestStrategy, context: Context): Bitmap? {
            return try {
                val url = strategy.url
                // TextUtils.isEmpty is true for both null and "", so either one falls back to
                // strategy.resId.
                val requestManager = if (!TextUtils.isEmpty(url)) {
                    Glide.with(context).asBitmap().load(url)
                } else {
                    Glide.with(context).asBitmap().load(strategy.resId)
                }
                requestManager.apply(strategy.requestOptions)
                // The request options are applied before the flag and images below, so these
                // per-strategy settings are the last ones set on the request.
                requestManager.onlyRetrieveFromCache(strategy.onlyRetrieveFromCache)
                // A non-zero placeholderResId takes priority. Only when it is 0 is imageStrategy's
                // placeholderDrawable used, and if both are absent no placeholder is set.
                if (strategy.placeholderResId != 0) {
                    requestManager.placeholder(strategy.placeholderResId)
                } else {
                    strategy.imageStrategy?.apply {
                        placeholderDrawable?.apply {
                            requestManager.placeholder(this)
                        }
                    }
                }
                // The error image follows the same precedence: errorResId first, then
                // imageStrategy.errorDrawable.
                if (strategy.errorResId != 0) {
                    requestManager.error(strategy.errorResId)
                } else {
                    strategy.imageStrategy?.apply {
                        errorDrawable?.apply {
                            requestManager.error(this)
                        }
                    }
                }
                // get() waits on the future from submit(); any exception it throws lands in the
                // catch below.
                requestManager.submit().get() as Bitmap?
            } catch (e: Exception) {
                null
            }
        }

        @Suppress("UNCHECKED_CAST")
        @WorkerThread
        fun loadDrawable(strategy: ImageRequestStrategy, context: Context): Drawable? {
            return try {
                val url = strategy.url
                val requestManager = if (!TextUtils.isEmpty(url)) {
                    Glide.with(context).load(url)
                } else {
                    Glide.with(context).load(strategy.resId)
                }
                requestManager.apply(strategy.requestOptions)
                requestManager.onlyRetrieveFromCache(strategy.onlyRetrieveFromCache)
                if (strategy.placeholderResId != 0) {
                    requestManager.placeholder(strategy.placeholderResId)
                } else {
                    strategy.imageStrategy?.apply {
                        placeholderDrawable?.apply {
                            requestManager.placeholder(this)
                        }
                    }
                }
                if (strategy.errorResId != 0) {
                    requestManager.error(strategy.errorResId)
                } else {
                    strategy.imageStrategy?.apply {
                        errorDrawable?.apply {
                            requestManager.error(this)
                        }
                    }
                }
                requestManager.submit().get() as Drawable?
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Same flow forced through asGif(), blocking the caller; any failure while building or
         * waiting gives null.
         */
        @Suppress("UNCHECKED_CAST")
        @WorkerThread
        fun loadGifDrawable(
            strategy: ImageRequestStrategy,
            context: Context,
        ): GifDrawable? {
            return try {
                val url = strategy.url
                val requestManager = if (!TextUtils.isEmpty(url)) {
                    Glide.with(context).asGif().load(url)
                } else {
                    Glide.with(context).asGif().load(strategy.resId)
                }
                requestManager.apply(strategy.requestOptions)
                requestManager.onlyRetrieveFromCache(strategy.onlyRetrieveFromCache)
                if (strategy.placeholderResId != 0) {
                    requestManager.placeholder(strategy.placeholderResId)
                } else {
                    strategy.imageStrategy?.apply {
                        placeholderDrawable?.apply {
                            requestManager.placeholder(this)
                        }
                    }
                }
                if (strategy.errorResId != 0) {
                    requestManager.error(strategy.errorResId)
                } else {
                    strategy.imageStrategy?.apply {
                        errorDrawable?.apply {
                            requestManager.error(this)
                        }
                    }
                }
                requestManager.submit().get() as GifDrawable?
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Wraps the resource id in a strategy through ImageRequestStrategy.create and loads it
         * with no callbacks.
         */
        fun loadResourceToView(@DrawableRes resId: Int, imageView: ImageView) {
            loadImageToView(ImageRequestStrategy.create(resId), imageView)
        }

        /** Loads into imageView, as [loadImageToView]. */
        fun display(strategy: ImageRequestStrategy, imageView: ImageView) {
            loadImageToView(strategy, imageView)
        }

        /**
         * Fire-and-forget load: both callbacks are null, so no listener is attached.
         */
        fun loadImageToView(strategy: ImageRequestStrategy, imageView: ImageView) {
            loadImage(strategy, imageView, null, null)
        }

        /**
         * Returns at once, and the result is delivered to HelloViewTarget together with
         * strategy.targetConfig. failed and success are optional, and passing either one attaches
         * an ImageLoadListener.
         */
        @Suppress("UNCHECKED_CAST")
        fun loadImage(
            strategy: ImageRequestStrategy,
            imageView: ImageView,
            failed: (() -> Unit)?,
            success: (() -> Unit)?
        ) {
            try {
                val url = strategy.url
                val requestManager = Glide.with(imageView)
                var imageLoadListener: ImageLoadListener? = null
                // The listener is built only when at least one callback is given, so plain loads
                // add none.
                if (failed != null || success != null) {
                    imageLoadListener = ImageLoadListener(failed, success)
                }
                val setupRequest = if (!TextUtils.isEmpty(url)) {
                    requestManager.load(url)
                } else {
                    requestManager.load(strategy.resId)
                }
                setupRequest.apply(strategy.requestOptions)
                setupRequest.onlyRetrieveFromCache(strategy.onlyRetrieveFromCache)
                if (strategy.placeholderResId != 0) {
                    setupRequest.placeholder(strategy.placeholderResId)
                } else {
                    strategy.imageStrategy?.apply {
                        placeholderDrawable?.apply {
                            setupRequest.placeholder(this)
                        }
                    }
                }
                if (strategy.errorResId != 0) {
                    setupRequest.error(strategy.errorResId)
                } else {
                    strategy.imageStrategy?.apply {
                        errorDrawable?.apply {
                            setupRequest.error(this)
                        }
                    }
                }

                // The listener has to be added before into(), because into() starts the request.
                imageLoadListener?.apply {
                    setupRequest.addListener(this as RequestListener<Drawable>)
                }
                setupRequest.into(
                    HelloViewTarget(
                        imageView,
                        strategy.targetConfig
                    )
                )
            } catch (e: Exception) {
                // Only exceptions thrown while building the request reach this catch; they are
                // printed and the call returns normally.
                e.printStackTrace()
            }
        }

        /**
         * url goes to ImageRequestStrategy.create unchanged, null included.
         */
        fun loadImageByName(url: String?, imageView: ImageView) {
            loadImageToView(ImageRequestStrategy.create(url), imageView)
        }

        /** Loads url into imageView, as [loadImageByName]. */
        fun loadImage(url: String?, imageView: ImageView) = loadImageByName(url, imageView)

        @JvmStatic
        fun pauseRequests(context: Context) {
            try {
                Glide.with(context).pauseRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Resumes requests paused by pauseRequests for the same context; exceptions are printed,
         * not thrown.
         */
        @JvmStatic
        fun resumeRequests(context: Context) {
            try {
                Glide.with(context).resumeRequests()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
