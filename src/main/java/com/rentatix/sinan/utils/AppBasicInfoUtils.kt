package com.rentatix.sinan.utils

import android.content.Context

/**
 * Whether the running app is new enough for a template.
 */
object AppBasicInfoUtils {

    /**
     * A blank minimum is met by every version; versions compare number by number.
     */
    fun isVersionSupported(context: Context, minVersion: String?): Boolean {
        if (minVersion.isNullOrBlank()) return true
        val app = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: return false
        val a = app.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val b = minVersion.split(".").map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return true
    }
}
