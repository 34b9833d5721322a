package com.cytavel.vehicle.ui.utils

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Glide磁盘缓存中原图的key：图片地址加签名
 */
class OriginalKey(private val id: String, private val signature: Key) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Charsets.UTF_8))
        signature.updateDiskCacheKey(messageDigest)
    }

    override fun equals(other: Any?): Boolean =
        other is OriginalKey && id == other.id && signature == other.signature

    override fun hashCode(): Int = 31 * id.hashCode() + signature.hashCode()
}
