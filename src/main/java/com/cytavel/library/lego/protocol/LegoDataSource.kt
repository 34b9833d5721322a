package com.cytavel.library.lego.protocol

/**
 * 页面数据的来源：网络或本地缓存
 */
enum class LegoDataSource {
    NET_DATA_SOURCE,
    CACHE_DATA_SOURCE
}
