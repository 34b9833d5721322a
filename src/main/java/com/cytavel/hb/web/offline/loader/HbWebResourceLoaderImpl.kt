package com.cytavel.hb.web.offline.loader

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebResourceLoader
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.offline.HbWebOfflineConfig
import com.cytavel.hb.web.plugin.RealmLoaderPluginWebResourceType
import com.cytavel.hb.web.protocol.IOhoWebViewSupport

/**
 * 资源拦截：先问扩展加载器（按优先级），再从页面所属业务的离线包里取
 */
class HbWebResourceLoaderImpl(private val config: HbWebOfflineConfig) : HbWebResourceLoader {

    override fun shouldInterceptRequest(ohow: IOhoWebViewSupport?, request: WebResourceRequest?): WebResourceResponse? {
        val uri = request?.url ?: return null
        config.extraWebSourceLoader?.sortedByDescending { it.getPriority() }?.forEach {
            val response = it.intercept(ohow, request)
            if (response.type == RealmLoaderPluginWebResourceType.SUCCESS) {
                return response.toWebResourceResponse()
            }
        }
        val strategy = config.cacheStrategy ?: return null
        if (!strategy.isCacheEnabled() || !(strategy.shouldCacheUri(uri) || strategy.shouldCacheHost(uri.host))) {
            return null
        }
        val bizName = HbWebUtils.getPkgName(ohow?.url ?: uri.toString())
        val loader = HbWebContainerManager.offline()?.getBizResourceLoader(bizName) ?: return null
        return loader.shouldInterceptRequest(ohow, request)
    }
}
