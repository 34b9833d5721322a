package com.cytavel.hb.web.offline.cache.impl

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 离线资源的内存缓存（小文件），以 业务@版本/路径 为键；并记录安装中与已安装的次数
 */
object WebViewMemoryCacheHolder {
    private const val MAX_ENTRY_BYTES = 256 * 1024

    private val cache = ConcurrentHashMap<String, ByteArray>()
    private val installed = AtomicInteger(0)
    private val pending = AtomicInteger(0)

    val installedVersion: Int
        get() = installed.get()

    val pendingCount: Int
        get() = pending.get()

    fun onInstallStart() {
        pending.incrementAndGet()
    }

    fun onInstallEnd(success: Boolean) {
        pending.decrementAndGet()
        if (success) {
            installed.incrementAndGet()
        }
    }

    fun get(biz: String, version: String, path: String): ByteArray? = cache["$biz@$version/$path"]

    fun put(biz: String, version: String, path: String, bytes: ByteArray) {
        if (bytes.size <= MAX_ENTRY_BYTES) {
            cache["$biz@$version/$path"] = bytes
        }
    }

    fun refresh() {
        cache.clear()
    }

    /**
     * 空版本号时移除该业务全部版本
     */
    fun remove(biz: String, version: String) {
        val prefix = if (version.isEmpty()) "$biz@" else "$biz@$version/"
        cache.keys.removeAll { it.startsWith(prefix) }
    }
}
