/*
 * Abstracts a web view so callers can read its context, URL and container id, run script, load
 * pages, attach script bridges, store tags and report a blank screen.
 */
package com.cytavel.hb.web.protocol

import android.content.Context
import android.view.View
import android.webkit.ValueCallback

/**
 * 封装 webView 的方法
 */
interface IOhoWebViewSupport {

    val context: Context
    val containerId: String

    val url: String?

    fun getTag(key: Int): Any?

    fun setOhoWebViewListener(listener: OhoWebViewListener?)

    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?)
    fun loadUrl(url: String)

    fun addJavascriptInterface(`object`: Any, name: String)

    fun asView(): View

    fun setTag(key: Int, tag: Any?)

    /**
     * 白屏
     */
    fun onBlankScreen()
}
