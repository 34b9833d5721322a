package com.rentatix.sinan.engine.cache

/**
 * 本地防疲劳缓存：服务端判定为频控的 key 在本进程内不再请求
 */
class TemplateLocalFrequencyCache {

    private val limitedKeys = HashSet<String>()

    @Synchronized
    fun isFrequencyLimited(key: String): Boolean = limitedKeys.contains(key)

    @Synchronized
    fun markFrequencyLimited(key: String) {
        limitedKeys.add(key)
    }
}
