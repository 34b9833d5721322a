package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.v2.PreloadCardService
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

/**
 * Preloads each url's style through the card preload service.
 */
class WKUrlAndResourcePreloader(private val context: Context) : IWKPreloader {
    override fun preload(urls: List<String>, callback: IPreloadStyleCallback?) {
        urls.forEach { PreloadCardService.preloadCard(it, callback) }
    }
}
