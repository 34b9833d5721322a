package com.cytavel.hb.web.view

import android.content.Context
import android.graphics.Color
import android.webkit.WebView

/**
 * 容器的 WebView：记录离线模式，可设为透明以露出下层原生视图
 */
class OhoWebView(context: Context) : WebView(context) {

    var offlineMode: String? = null

    var bgPenetrate: (() -> Unit)? = null

    fun setTransparent() {
        setBackgroundColor(Color.TRANSPARENT)
    }
}
