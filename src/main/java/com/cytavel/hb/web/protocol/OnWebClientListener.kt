package com.cytavel.hb.web.protocol

import android.webkit.WebView

/**
 * Both callbacks default to no-ops, so implementers override only what they need.
 */
interface OnWebClientListener {

    /**
     * Called when the WebView is loading url.
     */
    fun onProgressChanged(view: WebView?, newProgress: Int) {}

    fun onReceivedTitle(view: WebView?, title: String?) {}
}
