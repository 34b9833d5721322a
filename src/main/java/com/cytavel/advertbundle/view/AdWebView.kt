package com.cytavel.advertbundle.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.carkey.hybrid.HybridManager
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior

/**
 * The web view of the marketing web dialogs: it runs the page's bridge calls (with the dialog's
 * tracking behaviour as host) and tells its listener how loading goes.
 */
class AdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    interface AdWebClientListener {
        fun onLoadingSuccess(webView: WebView?, url: String?)

        fun onLoadingUrl(url: String?)

        fun onPageLoading(webView: WebView?, newProgress: String?)

        fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?)

        fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

        fun onReceivedError(webview: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    }

    private val hybridManager = HybridManager()
    private var listener: AdWebClientListener? = null

    init {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                listener?.onLoadingUrl(url)
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onLoadingSuccess(view, url)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                listener?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only the page itself failing counts; a missing picture or script does not.
                if (request?.isForMainFrame == true) listener?.onReceivedError(view, request, error)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                listener?.onPageLoading(view, newProgress.toString())
            }
        }
    }

    /** Lets the page call the app's bridge services; their tracking calls go to behavior. */
    fun initHybrid(activity: Activity, behavior: HybridAdvertBehavior?) {
        hybridManager.init(activity, behavior, this, "AppFunctions")
    }

    fun setWebClientListener(listener: AdWebClientListener?) {
        this.listener = listener
    }

    override fun destroy() {
        hybridManager.clear()
        super.destroy()
    }
}
