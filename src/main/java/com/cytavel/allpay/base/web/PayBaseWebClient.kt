package com.cytavel.allpay.base.web

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 支付网页的进度条与标题
 */
class PayBaseWebClient(private val progressView: View?) : WebChromeClient() {

    private var onTitleReceived: ((String?) -> Unit)? = null

    fun setOnTitleReceivedListener(listener: (String?) -> Unit) {
        onTitleReceived = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        onTitleReceived?.invoke(title)
    }
}
