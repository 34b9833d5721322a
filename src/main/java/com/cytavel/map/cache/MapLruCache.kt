package com.cytavel.map.cache

import android.util.LruCache

/**
 * 按最近使用淘汰的缓存
 */
class MapLruCache<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize) {
    fun clear() = evictAll()
}
