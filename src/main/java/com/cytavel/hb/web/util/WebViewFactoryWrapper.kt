package com.cytavel.hb.web.util

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.WebViewFactory

/**
 * 预热：主线程空闲时先建一个 WebView，第一次取时交出并换成调用方的 context；
 * [preheatAgain] 时交出后再预热下一个
 */
class WebViewFactoryWrapper(
    private val application: Application,
    private val factory: WebViewFactory,
    private val preheat: Boolean,
    private val preheatAgain: Boolean
) : WebViewFactory {

    @Volatile
    private var preheated: WebView? = null
    @Volatile
    private var hasPreheated = false

    init {
        if (preheat) {
            preheat()
        }
    }

    private fun preheat() {
        WebContainerConsts.mainHandler.post {
            preheated = factory.create(MutableContextWrapper(application))
            hasPreheated = preheated != null
        }
    }

    override fun create(context: Context): WebView? {
        val webView = preheated
        if (webView != null) {
            preheated = null
            (webView.context as? MutableContextWrapper)?.baseContext = context
            if (preheatAgain) {
                preheat()
            }
            return webView
        }
        return factory.create(context)
    }

    fun hasPreheated() = hasPreheated
}
