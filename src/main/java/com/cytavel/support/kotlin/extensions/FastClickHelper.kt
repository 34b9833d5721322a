package com.cytavel.support.kotlin.extensions

import android.os.SystemClock

/**
 * Tells a click that comes within a window after the last accepted one.
 */
object FastClickHelper {
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(fastClickTime: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < fastClickTime) {
            return true
        }
        lastClickTime = now
        return false
    }
}
