/*
 * Adapts a platform WebView to IOhoWebViewSupport by forwarding each call to the wrapped view. The
 * container id comes from HbWebUtils, and the listener and blank-screen hooks do nothing here.
 */
package com.cytavel.hb.web.protocol

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.cytavel.hb.web.HbWebUtils

/**
 *  实现 [IOhoWebViewSupport] 接口的 SystemWebView 包装类
 */
class SystemWebViewWrapper(val webView: WebView) : IOhoWebViewSupport {

    override val context: Context
        get() = webView.context

    /**
     * Computed on every read, so it reflects whatever HbWebUtils derives from the view at that
     * moment.
     */
    override val containerId: String
        get() = HbWebUtils.getContainerId(webView)

    override fun getTag(key: Int): Any? {
        return webView.getTag(key)
    }

    /**
     * The listener is discarded, so no OhoWebViewListener callbacks are delivered through this
     * wrapper.
     */
    override fun setOhoWebViewListener(listener: OhoWebViewListener?) {

    }

    override fun onBlankScreen() {

    }

    override val url: String?
        get() = webView.url

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, resultCallback)
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(`object`: Any, name: String) {
        webView.addJavascriptInterface(`object`, name)
    }

    override fun asView(): View {
        return webView
    }

    override fun setTag(key: Int, tag: Any?) {
        webView.setTag(key, tag)
    }

}
