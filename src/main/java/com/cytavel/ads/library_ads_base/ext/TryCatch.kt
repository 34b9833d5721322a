package com.cytavel.ads.library_ads_base.ext

import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/**
 * Runs a caller's callback so that its exceptions never reach the platform requester.
 */
fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        Log.e(AdsBaseConfig.tag(), "callback failed", e)
    }
}
