package com.cytavel.magiccube.cache

import android.content.Context
import com.cytavel.magiccube.model.StyleModel
import java.io.File
import java.security.MessageDigest

/**
 * Card styles kept on disk, one file per style url (named by the url's MD5) under the app's cache
 * folder. When a size limit is set and passed, the oldest files are removed first.
 */
class StyleCache(context: Context) {

    private val dir = File(context.cacheDir, "magic_cube_style").apply { mkdirs() }
    private var fileSizeLimit: Long? = null
    private var dirSize: Long = 0

    fun setFileSizeLimit(limit: Long?) {
        fileSizeLimit = limit
    }

    fun calculateDirSize(): Long {
        dirSize = dir.listFiles()?.sumOf { it.length() } ?: 0
        return dirSize
    }

    fun getStyleString(url: String): String? {
        val file = fileOf(url)
        return if (file.exists()) file.readText() else null
    }

    fun cachedStyle(url: String, styleString: String?) {
        if (styleString.isNullOrBlank()) return
        val file = fileOf(url)
        dirSize -= file.length()
        file.writeText(styleString)
        dirSize += file.length()
        trim()
    }

    fun saveStyle(style: StyleModel, url: String) {
        cachedStyle(url, style.styleString)
    }

    fun removeStyle(url: String) {
        val file = fileOf(url)
        dirSize -= file.length()
        file.delete()
    }

    private fun trim() {
        val limit = fileSizeLimit ?: return
        if (dirSize <= limit) return
        dir.listFiles()?.sortedBy { it.lastModified() }?.forEach {
            if (dirSize <= limit) return
            dirSize -= it.length()
            it.delete()
        }
    }

    private fun fileOf(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return File(dir, digest.joinToString("") { "%02x".format(it) })
    }
}
