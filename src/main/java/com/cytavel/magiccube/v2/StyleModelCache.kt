package com.cytavel.magiccube.v2

import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel

/**
 * Parsed card styles kept in memory by url, the most recently used ones first.
 */
object StyleModelCache {

    private val cache = LruCache<String, StyleModel>(50)

    fun getViewModelCache(url: String): StyleModel? = cache.get(url)

    fun setViewModelCache(url: String, model: StyleModel) {
        cache.put(url, model)
    }
}
