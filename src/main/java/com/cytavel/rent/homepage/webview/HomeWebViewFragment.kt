package com.cytavel.rent.homepage.webview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.carkey.hybrid.HybridManager
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.protocol.SystemWebViewWrapper

/**
 * 首页底栏的网页 Tab：用 HB 网页容器打开 getHomeUrl 给出的页面，网页的桥调用由 HybridManager 分发，
 * 资源先走离线包。切换 Tab 时由宿主调用 onFragmentShow / onFragmentHide。
 */
abstract class HomeWebViewFragment : Fragment() {

    private var webView: WebView? = null
    private val hybridManager = HybridManager()

    abstract fun getHomeUrl(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = HbWebContainerManager.obtainWebView(requireActivity())
        web.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                HbWebContainerManager.getWebResourceLoader().shouldInterceptRequest(SystemWebViewWrapper(view), request)
        }
        hybridManager.init(requireActivity(), this, web, "AppFunctions")
        webView = web
        return web
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView?.loadUrl(getHomeUrl())
        initView(view, savedInstanceState)
    }

    open fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    open fun onFragmentShow() {
        webView?.onResume()
    }

    open fun onFragmentHide() {
        webView?.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onFragmentHide() else onFragmentShow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        hybridManager.clear()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
