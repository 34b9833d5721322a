package com.cytavel.ads.base

/**
 * An ad view's load events; override the ones needed.
 */
open class OnAdEventListener {
    open fun onAdLoaded() {
    }

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {
    }
}
