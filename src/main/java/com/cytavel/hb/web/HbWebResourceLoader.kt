/*
 * Lets the container answer a WebView resource request itself, typically from offline package
 * contents.
 */
package com.cytavel.hb.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.protocol.IOhoWebViewSupport

/**
 * 拦截器
 * 一般用于做离线包资源拦截加载
 */
interface HbWebResourceLoader {

    /**
     * Both arguments may be null.
     */
    fun shouldInterceptRequest(ohow: IOhoWebViewSupport?,
                               request: WebResourceRequest?): WebResourceResponse?
}
