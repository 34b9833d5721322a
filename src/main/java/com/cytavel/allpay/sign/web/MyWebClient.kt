package com.cytavel.allpay.sign.web

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 支付网页的进度条与标题
 */
class MyWebClient(private val progressView: View?) : WebChromeClient() {

    interface ActionListener {
        fun receiveTitle(title: String?)
    }

    private var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener) {
        actionListener = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        actionListener?.receiveTitle(title)
    }
}
