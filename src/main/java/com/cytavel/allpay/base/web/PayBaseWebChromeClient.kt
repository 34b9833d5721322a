package com.cytavel.allpay.base.web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 支付网页的加载过程：开始、成功、主页面出错，以及交给页面处理的非网页链接
 */
class PayBaseWebChromeClient : WebViewClient() {

    interface WebClientListener {
        fun onLoadingUrl(url: String?)

        fun onLoadingError(failingUrl: String?)

        fun isSchemeUrl(url: String?): Boolean

        fun onLoadingSuccess(view: WebView?, url: String?)
    }

    private var listener: WebClientListener? = null
    private var failed = false

    fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return listener?.isSchemeUrl(request?.url?.toString()) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        failed = false
        listener?.onLoadingUrl(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!failed) {
            listener?.onLoadingSuccess(view, url)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            failed = true
            listener?.onLoadingError(request?.url?.toString())
        }
    }
}
