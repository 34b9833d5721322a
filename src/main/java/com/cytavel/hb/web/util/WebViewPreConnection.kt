package com.cytavel.hb.web.util

import android.content.Context
import android.net.Uri
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.log.RealmLogger
import java.net.HttpURLConnection
import java.net.URL

/**
 * 预连接：提前对页面的域名发一次 HEAD 请求（DNS 与连接）
 */
object WebViewPreConnection {
    fun preConnect(context: Context, url: String) {
        val uri = Uri.parse(url)
        if (uri.scheme != "http" && uri.scheme != "https") {
            return
        }
        WebContainerConsts.exec {
            try {
                val connection = URL("${uri.scheme}://${uri.host}/").openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.connectTimeout = 5000
                connection.responseCode
                connection.disconnect()
            } catch (e: Exception) {
                RealmLogger.error("preConnect", e.message)
            }
        }
    }
}
