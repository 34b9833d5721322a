package com.cytavel.rent.web

import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.carkey.hybrid.HybridManager
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.protocol.SystemWebViewWrapper
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 网页容器页：WebView 由容器提供，资源先走离线包，页面的桥接调用交给 HybridManager
 */
@RouterUri(path = ["/oho/web/realm"])
class RealmWebActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    val hybridManager = HybridManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = HbWebContainerManager.obtainWebView(this)
        setContentView(webView)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                return HbWebContainerManager.getWebResourceLoader().shouldInterceptRequest(SystemWebViewWrapper(view), request)
            }
        }
        hybridManager.init(this, this, webView, "AppFunctions")
        OhoWebActivityManager.register(this, webView)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        OhoWebActivityManager.unregister(this)
        hybridManager.clear()
        webView.destroy()
        super.onDestroy()
    }
}
