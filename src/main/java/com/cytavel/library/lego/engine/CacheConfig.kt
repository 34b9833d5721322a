/*
 * Holds the cache settings given to the constructor: whether config comes from cache, whether the
 * cache loads asynchronously, a save strategy and an optional preload service.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.service.IPreLoadDataService

/**
 * 配置与缓存相关的参数
 * */
class CacheConfig(
    //设置配置是否从缓存里获取,默认为true
    var fromCacheAcquired: Boolean = true,
    //是否异步读取缓存
    private var loadCacheAsync: Boolean = false,
    //保存缓存的策略
    private var saveCacheStrategy: Int = DEFAULT,
    //提供预加载缓存的服务
    private var preLoadDataService: IPreLoadDataService? = null
) {
    fun isLoadCacheAsync() = loadCacheAsync

    fun getPreLoadDataService(): IPreLoadDataService? = preLoadDataService

    /**
     * DEFAULT is 1 shl 0, which is 1, and is the value saveCacheStrategy starts with.
     */
    companion object {
        /**
         * 默认缓存策略
         * */
        const val DEFAULT = 1 shl 0
    }
}
