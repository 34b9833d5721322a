/*
 * Provides a stateless singleton loader that intercepts nothing: for any view and request,
 * including nulls, it returns null and so supplies no response.
 */
package com.cytavel.hb.web.offline

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import com.cytavel.hb.web.HbWebResourceLoader
import com.cytavel.hb.web.protocol.IOhoWebViewSupport

object EmptyWebSourceLoaderImpl : HbWebResourceLoader {
    override fun shouldInterceptRequest(
        view: IOhoWebViewSupport?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }
}
