/*
 * Throttles taps: tryTap succeeds only when more than intervalMs has passed since the last
 * accepted tap.
 */
package com.cytavel.adapter.compose.utils

import android.os.SystemClock

class DoubleTapCheck(var intervalMs: Int = 50) {

    private var lastTapTime: Long = 0

    fun tryTap(): Boolean {
        // With 50 ms, taps at 1000 and 1040 ms: the second is rejected, and only accepted taps
        // reset the clock.
        return if (Math.abs(lastTapTime - SystemClock.elapsedRealtime()) > intervalMs) {
            lastTapTime = SystemClock.elapsedRealtime()
            true
        } else {
            false
        }
    }

    companion object
}
