package com.cytavel.hb.web

import android.content.Context
import android.webkit.WebView

/**
 * 容器获取 WebView 的工厂
 */
interface WebViewFactory {
    fun create(context: Context): WebView?
}
