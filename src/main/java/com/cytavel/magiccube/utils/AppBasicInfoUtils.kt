package com.cytavel.magiccube.utils

import com.cytavel.magiccube.StyleManager

/**
 * The app's own version, as cards compare against it.
 */
object AppBasicInfoUtils {

    fun getAppVersion(): String? {
        val context = StyleManager.getAppContext() ?: return null
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 1 when the app is newer than the given version, 0 when equal, -1 when older (or unknown).
     * Versions compare number by number: "5.10.0" is newer than "5.9.1".
     */
    fun compareVersion(version: String): Int {
        val app = getAppVersion() ?: return -1
        val a = app.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val b = version.split(".").map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return if (diff > 0) 1 else -1
        }
        return 0
    }
}
