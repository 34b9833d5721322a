package com.cytavel.magiccube.v2

import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

/**
 * Loads card styles ahead of showing them: downloaded (or read from the cache), parsed and kept
 * in memory, so a card opened later renders at once.
 */
object PreloadCardService {

    fun preloadCard(url: String, callback: IPreloadStyleCallback?) {
        StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
            override val loadParams = LoadStyleParams(url)

            override fun onViewModelLoaded(url: String, style: StyleModel) {
                callback?.onSuccess(url)
            }

            override fun onViewModelLoadFailed(url: String, errorCode: Int, message: String) {
                callback?.onFailed(errorCode, message)
            }
        })
    }

    fun preloadCards(urls: List<String>) {
        urls.forEach { preloadCard(it, null) }
    }
}
