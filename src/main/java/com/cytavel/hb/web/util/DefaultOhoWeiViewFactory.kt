package com.cytavel.hb.web.util

import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.view.OhoWebView

/**
 * 默认的 WebView：开启 js 与 dom storage，带上自定义 UA
 */
class DefaultOhoWeiViewFactory : WebViewFactory {
    override fun create(context: Context): WebView? {
        val webView = OhoWebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        HbWebContainerManager.getCustomUserAgent()?.let {
            webView.settings.userAgentString = webView.settings.userAgentString + " " + it
        }
        return webView
    }
}
