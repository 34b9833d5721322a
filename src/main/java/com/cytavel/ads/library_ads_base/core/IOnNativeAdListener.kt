/*
 * Listener for a native ad's show, its errors with a code and message, and its clicks.
 */
package com.cytavel.ads.library_ads_base.core

interface IOnNativeAdListener {
    fun onAdShow()

    fun onAdError(code: Int, msg: String?)

    fun onAdClick()
}
