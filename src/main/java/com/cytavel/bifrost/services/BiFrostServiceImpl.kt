package com.cytavel.bifrost.services

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.alibaba.ariver.integration.RVMain
import com.sankuai.waimai.router.annotation.RouterService

/**
 * 微应用服务（路由 key "bifrost"）：认领小程序链接 mpaas://platformapi/startapp?appId=..&page=..，
 * 链接的其余参数与调用方的 bundle 一起作为启动参数，交给容器打开小程序
 */
@RouterService(interfaces = [IBiFrostService::class], key = ["bifrost"])
class BiFrostServiceImpl : IBiFrostService {

    override fun isBifrostUrl(context: Context?, url: String?, requestCode: Int,
                              callback: ActivityResultCallback?, bundle: Bundle?): Boolean {
        if (context == null || url.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        if (!SCHEME.equals(uri.scheme, true) || !HOST.equals(uri.host, true)
            || !PATH.equals(uri.path, true)) {
            return false
        }
        val appId = uri.getQueryParameter("appId")
        if (appId.isNullOrEmpty()) {
            return false
        }
        val startParams = Bundle()
        for (name in uri.queryParameterNames) {
            if (name != "appId") {
                startParams.putString(name, uri.getQueryParameter(name))
            }
        }
        bundle?.let { startParams.putAll(it) }
        return RVMain.startApp(context, appId, startParams, Bundle()) != null
    }

    companion object {
        private const val SCHEME = "mpaas"
        private const val HOST = "platformapi"
        private const val PATH = "/startapp"
    }
}
