package com.cytavel.magiccube.utils

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory

/**
 * Lottie animations by url: the key Lottie caches a url's composition under, and loading it.
 */
object LottieHelper {

    @JvmStatic
    fun getCacheKey(url: String): String = "url_$url"

    /**
     * The callback gets the composition, or null when it cannot be loaded.
     */
    @JvmStatic
    fun loadComposition(context: Context, url: String, callback: (LottieComposition?) -> Unit) {
        if (url.isBlank()) {
            callback(null)
            return
        }
        LottieCompositionFactory.fromUrl(context, url, getCacheKey(url))
            .addListener { callback(it) }
            .addFailureListener { callback(null) }
    }
}
