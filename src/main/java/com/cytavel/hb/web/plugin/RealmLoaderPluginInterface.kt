/*
 * Contract for a prioritized plugin that inspects a WebView resource request and answers with a
 * plugin response.
 */
package com.cytavel.hb.web.plugin

import android.webkit.WebResourceRequest
import com.cytavel.hb.web.protocol.IOhoWebViewSupport

interface RealmLoaderPluginInterface {

    /**
     * @return 插件优先级
     */
    fun getPriority(): Int

    /**
     * 对资源请求进行拦截
     */
    fun intercept(view: IOhoWebViewSupport?, request: WebResourceRequest?): RealmLoaderPluginWebResourceResponse

}
