package com.cytavel.vehicle.ui.utils

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * 把Glide的缓存key转成磁盘缓存的文件名：key摘要的SHA-256十六进制串
 */
class SafeKeyGenerator {
    fun getSafeKey(key: Key): String {
        val digest = MessageDigest.getInstance("SHA-256")
        key.updateDiskCacheKey(digest)
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
