package com.cytavel.magiccube.v2.preload.v2

import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

/**
 * Preloads card styles by url.
 */
interface IWKPreloader {
    fun preload(urls: List<String>, callback: IPreloadStyleCallback?)
}
