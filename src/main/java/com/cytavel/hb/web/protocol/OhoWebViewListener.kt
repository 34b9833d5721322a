package com.cytavel.hb.web.protocol

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Only isSchemeUrl and onTraceUrl lack defaults; every other callback, inherited ones included, is
 * optional.
 */
interface OhoWebViewListener : OnWebClientListener {

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    /**
     * Tell the host application if the scheme is special.
     */
    fun isSchemeUrl(url: String?): Boolean

    fun onPageLoading(view: WebView?, url: String?) {}

    fun onLoadingSuccess(view: WebView?, url: String?) {}

    /**
     * On the error.
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    /**
     * Process the result of loading url.
     */
    fun onLoadingUrl(url: String?) {}

    /**
     * Overload taking the request and error objects; empty by default, like the error-code
     * overload.
     */
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }

    fun onTraceUrl(traceId: String, view: WebView?, url: String?)
}
