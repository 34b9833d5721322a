package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.io.File
import java.security.MessageDigest

/**
 * Strings kept on disk under a key in one data space; when the files pass the configured size,
 * the least recently written ones go first.
 */
class HelloCache private constructor() {
    private var root: File? = null
    private var maxSize: Long = HelloCacheConfig.Builder().build().maxSize

    companion object {
        val instance: HelloCache = HelloCache()

        fun init(context: Context, config: HelloCacheConfig) {
            instance.root = File(context.applicationContext.cacheDir, "hello_cache")
            instance.maxSize = config.maxSize
        }

        fun put(key: String, space: HelloCacheDataSpace, value: String?) = instance.put(key, space, value)

        fun putString(key: String, space: HelloCacheDataSpace, value: String?) = instance.put(key, space, value)

        fun getString(key: String, space: HelloCacheDataSpace, default: String?): String? =
            instance.get(key, space, default)
    }

    @Synchronized
    fun put(key: String, space: HelloCacheDataSpace, value: String?) {
        val file = file(key, space) ?: return
        if (value == null) {
            file.delete()
            return
        }
        file.parentFile?.mkdirs()
        file.writeText(value)
        trim()
    }

    @Synchronized
    fun get(key: String, space: HelloCacheDataSpace, default: String?): String? {
        val file = file(key, space)
        return if (file != null && file.isFile) file.readText() else default
    }

    private fun file(key: String, space: HelloCacheDataSpace): File? {
        val dir = root ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(File(dir, space.folder), digest.joinToString("") { "%02x".format(it) })
    }

    private fun trim() {
        val files = root?.walkTopDown()?.filter { it.isFile }?.sortedBy { it.lastModified() }?.toMutableList() ?: return
        var total = files.sumOf { it.length() }
        while (total > maxSize && files.isNotEmpty()) {
            val oldest = files.removeAt(0)
            total -= oldest.length()
            oldest.delete()
        }
    }
}
