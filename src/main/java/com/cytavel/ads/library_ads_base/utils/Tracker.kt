package com.cytavel.ads.library_ads_base.utils

import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/**
 * Counts the loads and ad events of the platform ads and logs them in debug builds.
 */
object Tracker {
    var loaded = 0
        private set
    var loadFailed = 0
        private set
    var showed = 0
        private set
    var clicked = 0
        private set
    var closed = 0
        private set

    fun onAdLoaded() = track("loaded", ++loaded)

    fun onAdLoadFailed() = track("loadFailed", ++loadFailed)

    fun trackAdShowed() = track("showed", ++showed)

    fun trackAdClick() = track("click", ++clicked)

    fun trackAdClose() = track("close", ++closed)

    private fun track(event: String, count: Int) {
        if (AdsBaseConfig.debugble()) {
            Log.d(AdsBaseConfig.tag(), "track $event: $count")
        }
    }
}
