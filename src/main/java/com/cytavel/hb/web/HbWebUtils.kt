package com.cytavel.hb.web

import android.net.Uri
import android.view.View
import cn.com.zrent.app.R
import java.util.UUID

/**
 * 容器 id 与离线包名的解析
 */
object HbWebUtils {

    val instance: HbWebUtils
        get() = this

    /**
     * 每个 WebView 第一次取时生成 id，之后保存在它的 tag 上
     */
    fun getContainerId(view: View): String {
        (view.getTag(R.id.ohoWebViewTagContainerId) as? String)?.let { return it }
        val id = UUID.randomUUID().toString()
        view.setTag(R.id.ohoWebViewTagContainerId, id)
        return id
    }

    /**
     * 离线包名：链接参数 pkgName，没有时取路径的第一段
     */
    fun getPkgName(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }
        val uri = Uri.parse(url)
        return try {
            uri.getQueryParameter("pkgName")
        } catch (e: Exception) {
            null
        } ?: uri.pathSegments?.firstOrNull() ?: ""
    }
}
