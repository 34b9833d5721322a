package com.cytavel.userbundle.business.login.utils

import android.os.SystemClock

/**
 * Tells a second tap within 500 ms of the one before it, so that a login button does not start
 * twice.
 */
object UserDoubleClick {

    private const val INTERVAL_MS = 500L

    private var lastClickTime = 0L

    @JvmStatic
    val instance: UserDoubleClick
        get() = this

    @JvmStatic
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val double = lastClickTime != 0L && now - lastClickTime < INTERVAL_MS
        lastClickTime = now
        return double
    }

    @JvmStatic
    fun isFastClick(): Boolean = isDoubleClick()

    @JvmStatic
    fun isFastDoubleClick(): Boolean = isDoubleClick()
}
