package com.cytavel.homepage.preload.model

/**
 * 首页预加载内容
 */
class HomePreloadEntity {
    var preloadImages: List<HomePreloadImage>? = null
}
