/*
 * Binds a WebView to an activity, and destroy releases that binding.
 */
package com.cytavel.hb.web

import android.app.Activity
import android.webkit.WebView

/**
 * WebView 桥接层
 */
interface IWebViewBridgeController {
    fun attach(activity: Activity, supportCompat: WebView)
    fun destroy()
}
