package com.cytavel.platform.balance.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 余额 H5 页的加载过程：开始、成功、主页面出错，以及由页面处理的自定义 scheme
 */
class BalanceBaseWebChromeClient : WebViewClient() {

    interface WebClientListener {
        fun onLoadingSuccess(view: WebView?, url: String?)
        fun onLoadingUrl(url: String?)
        fun onLoadingError(failingUrl: String?)
        fun isSchemeUrl(url: String?): Boolean
    }

    private var clientListener: WebClientListener? = null
    private var hasError = false

    fun setClientListener(listener: WebClientListener?) {
        clientListener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        hasError = false
        clientListener?.onLoadingUrl(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!hasError) clientListener?.onLoadingSuccess(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            hasError = true
            clientListener?.onLoadingError(request?.url?.toString())
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return clientListener?.isSchemeUrl(request?.url?.toString()) ?: false
    }
}
