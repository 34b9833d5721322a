package com.cytavel.platform.balance.web

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * 余额 H5 页的进度与标题：加载中显示进度条，网页标题交给页面
 */
class BalanceBaseWebClient(private val progressView: View?) : WebChromeClient() {

    interface TitleListener {
        fun onTitle(title: String?)
    }

    private var titleListener: TitleListener? = null

    fun setTitleListener(listener: TitleListener?) {
        titleListener = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressView?.visibility = if (newProgress in 0..99) View.VISIBLE else View.GONE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        titleListener?.onTitle(title)
    }
}
