/*
 * Shows a web page in a WebView that is built at runtime inside webLayout. onCreate reads the
 * "url" and "title" extras, then runs setupViews, initWebView and applyExtraSettings before
 * calling loadUrl, always in that order. The two client objects send page titles, load results and
 * intercepted URLs back through listeners, and handleUrl passes non-web links to other activities.
 * A static callback shared by every instance is called on create and on destroy. The WebView's
 * pause and resume follow the activity's lifecycle.
 */
package com.cytavel.platform.balance.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.platform.balance.util.VersionUtils
import com.cytavel.platform.balance.util.isContextInvalid

open class BalanceBaseWebActivity : AppCompatActivity() {

    /**
     * Created in initWebView and set to null in onDestroy, and every use goes through ?., so calls
     * made after destroy do nothing.
     */
    var webView: WebView? = null
    var webClient: BalanceBaseWebClient? = null
    var url: String? = null

    // Hook for subclasses to adjust the layout before the web view is created.
    open fun setupViews() {}

    interface CallBack {
        fun onCreate()
        fun onDestroy()
    }

    /**
     * These lazy lookups resolve on first access, so they must not be read before setContentView
     * in onCreate; subclass setupViews runs after it.
     */
    val rootView: View by lazy { findViewById(cn.com.zrent.app.R.id.rootView) }
    val containerLayer: ViewGroup by lazy { findViewById(cn.com.zrent.app.R.id.container_layer) }

    val tvTitle: TextView by lazy { findViewById(cn.com.zrent.app.R.id.tvTitle) }
    val backIv: ImageView by lazy { findViewById(cn.com.zrent.app.R.id.backIv) }
    val closeIv: ImageView by lazy { findViewById(cn.com.zrent.app.R.id.closeIv) }
    val progressView: View by lazy { findViewById(cn.com.zrent.app.R.id.progressView) }
    val webLayout: ViewGroup by lazy { findViewById(cn.com.zrent.app.R.id.webLayout) }
    val errorLayer: View by lazy { findViewById(cn.com.zrent.app.R.id.errorLayer) }
    val errorReloadTxt: TextView by lazy { findViewById(cn.com.zrent.app.R.id.errorReloadTxt) }

    /**
     * Runs from applyExtraSettings and again on each error reload, so every setting here must be
     * safe to apply more than once.
     */
    private fun applyBasicSettings() {
        val settings = webView?.settings
        settings?.loadWithOverviewMode = true
        settings?.useWideViewPort = true
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = true
        settings?.displayZoomControls = false
        settings?.javaScriptEnabled = true
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.setNeedInitialFocus(false)
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        settings?.savePassword = false
        val suffix = buildUserAgentSuffix(this)
        // The contains check keeps the suffix from stacking: on a second call the agent already
        // ends with "; app=easybike; version=…", so it is left unchanged.
        if (settings?.userAgentString?.contains(suffix) != true) {
            settings?.userAgentString = settings?.userAgentString + suffix
        }
    }

    /**
     * webClient is built with progressView and installed as the chrome client, while
     * BalanceBaseWebChromeClient is installed as the view client and reports through
     * clientListener.
     */
    private fun initWebView() {
        webClient = BalanceBaseWebClient(progressView)
        webView = WebView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = webClient

        val baseClient = BalanceBaseWebChromeClient()
        baseClient.setClientListener(clientListener)
        webView?.webViewClient = baseClient
        webClient?.setTitleListener(object : BalanceBaseWebClient.TitleListener {
            override fun onTitle(title: String?) {
                // An empty page title keeps whatever title the intent extra set.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.text = title
                }
            }
        })
    }

    private val clientListener: BalanceBaseWebChromeClient.WebClientListener = object : BalanceBaseWebChromeClient.WebClientListener {
        override fun onLoadingSuccess(view: WebView?, url: String?) {
            // Returns early when isContextInvalid flags the activity, leaving the views as they
            // are.
            if (isContextInvalid(this@BalanceBaseWebActivity)) {
                return
            }
            webView?.visibility = View.VISIBLE
            errorLayer.visibility = View.GONE
        }

        override fun onLoadingUrl(url: String?) {
        }

        override fun onLoadingError(failingUrl: String?) {
            // On a failed load it stops, steps back one page if there is history, and shows the
            // error layer. The reload click is set again on each error, so it always captures the
            // latest failingUrl.
            if (webView == null || isContextInvalid(this@BalanceBaseWebActivity)) return
            webView?.stopLoading()
            if (webView?.canGoBack() == true) webView?.goBack()
            webView?.visibility = View.GONE
            errorLayer.visibility = View.VISIBLE
            errorReloadTxt.setOnClickListener {
                webView?.visibility = View.VISIBLE
                errorLayer.visibility = View.GONE
                applyBasicSettings()
                // A null failingUrl falls back to reloading the current page.
                if (failingUrl != null) webView?.loadUrl(failingUrl) else webView?.reload()
            }
        }

        // A true result means handleUrl has taken the URL.
        override fun isSchemeUrl(url: String?): Boolean = handleUrl(url)
    }

    /**
     * Passes the download URL to any ACTION_VIEW handler; if none exists, the exception is caught
     * and printed. The other parameters are ignored.
     */
    private val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * http and https return false, so the WebView loads them itself. Any other scheme opens only
     * when queryIntentActivities finds at least one default match. For example, one matching app
     * returns true and no app returns false, and parse or start failures also end in false.
     */
    private fun handleCustomScheme(view: WebView?, url: String?): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            val size = view?.context?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size
            val canOpen = size != null && size > 0
            if (canOpen) {
                view?.context?.startActivity(intent)
            }
            return canOpen
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun handleUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        if (url.startsWith("cytavel://")) {
            return try {
                startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    addCategory(Intent.CATEGORY_DEFAULT)
                })
                // After the link opens, the WebView steps back one page if it has history. A start
                // failure returns false instead.
                if (webView?.canGoBack() == true) webView?.goBack()
                true
            } catch (e: Exception) { false }
        }
        if (url.startsWith("tel:")) {
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns true even when the dialer fails to start.
            return true
        }
        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
            try {
                startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    addCategory(Intent.CATEGORY_DEFAULT)
                })
            } catch (_: Exception) { }
            return true
        }
        return handleCustomScheme(webView, url)
    }

    /**
     * Back moves through web history first and leaves the activity only when none remains.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any lazy view property is read.
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_base_activity_web)
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val urlLocal = url
        // A missing or empty url finishes the activity before any WebView exists, and the callback
        // is not called.
        if (urlLocal.isNullOrEmpty()) {
            finish()
            return
        }
        if (!title.isNullOrEmpty()) {
            tvTitle.text = title
        }
        setupViews()
        initWebView()
        // Needs the webView made by initWebView, so it cannot run earlier.
        applyExtraSettings()
        webView?.loadUrl(urlLocal)
        callBack?.onCreate()
    }

    /**
     * Detaches the view from webLayout before destroying it. Everything sits in one try, so an
     * exception skips the remaining steps.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            callBack?.onDestroy()
            // Clears the shared static field, which also affects any other live instance.
            callBack = null
            webLayout.removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    private fun getAppVersion(context: Context): String? {
        val appVersion = VersionUtils.getVersionName(context)
        // Strips the listed build suffixes, e.g. "3.4.0_uat" becomes "3.4.0". A null version gives
        // "version=null" in the user agent.
        return appVersion?.replace("_dev","")?.replace("_uat","")?.replace("_vuat","")?.replace("_fat","")
    }

    private fun buildUserAgentSuffix(context: Context): String {
        return "; app=easybike; version=${getAppVersion(context)}"
    }

    private fun applyExtraSettings() {
        applyBasicSettings()
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        val instance = CookieManager.getInstance()
        // Turns on third-party cookies for this WebView only.
        instance.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Static, so a later launch overwrites the callback for every instance.
     */
    companion object {
        // Shared across instances; set before launching and cleared on destroy.
        private var callBack: CallBack? = null
        fun setCallBack(cb: CallBack?) { callBack = cb }
    }
}
