package com.cytavel.rewardad.utils

import android.os.SystemClock

internal object UIUtils {
    private var lastClickTime = 0L

    /**
     * True when called again within [intervalMillis] of the last call that was let through.
     */
    fun isFastClick(intervalMillis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) {
            return true
        }
        lastClickTime = now
        return false
    }
}
