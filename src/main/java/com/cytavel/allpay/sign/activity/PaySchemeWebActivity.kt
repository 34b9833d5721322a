/*
 * Hosts a WebView for third-party payment and signing pages. start stores a static callback and
 * launches the activity with url and title extras, init builds and configures the WebView and
 * loads the url, and onDestroy fires and clears the callback. Navigation reports arrive through
 * clientListener, where handleUrl sends app schemes, tel: links and any other non-web URL that an
 * installed app can handle to outside activities. Titles come from MyWebClient, load errors swap
 * in a retry view, and any resume after the first closes the screen through onBackPressed.
 */
package com.cytavel.allpay.sign.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.web.MyWebClient
import com.cytavel.allpay.base.web.PayBaseWebChromeClient
import com.cytavel.allpay.utils.VersionUtils

/**
 * desc: 骑行与结算支付中心，各种三方支付 web视图
 */
class PaySchemeWebActivity : AllPayBaseActivity() {

    /**
     * Set from the "url" extra in init; an empty or missing value finishes the activity before any
     * WebView is made.
     */
    var url: String? = null
    /**
     * Created in initWebView and nulled in onDestroy; every later access goes through ?. so calls
     * after destruction do nothing.
     */
    var webView: WebView? = null
    private var webClient: MyWebClient? = null
    /**
     * Lets onResume tell the first resume, which resumes the WebView, apart from later ones, which
     * close the screen.
     */
    private var firstResume = true
    /**
     * These views are looked up by id on first access and cached after that.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val ivBack by lazy { findViewById<View>(R.id.ivBack) }
    private val progressView by lazy { findViewById<View>(R.id.progressView) }
    private val webLayout by lazy { findViewById<ViewGroup>(R.id.webLayout) }
    private val errorLltView by lazy { findViewById<View>(R.id.errorLltView) }
    private val errorReloadTxt by lazy { findViewById<View>(R.id.errorReloadTxt) }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.pay_sign_activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        super.init()
        intent?.let {
            url = it.getStringExtra("url")
            val title: String? = it.getStringExtra("title")
            // start defaults the title extra to an empty string, which still replaces the title
            // text here; later page titles apply only when non-empty (see updateTitle).
            title?.let {
                tvTitle.text = title
            }
        }
        // TextUtils.isEmpty covers both null and "", so the url!! below cannot fail.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        // The WebView must exist before settings and the JS interface are applied, since both go
        // through webView?. and would silently do nothing; loading comes last so it uses the final
        // settings.
        initWebView()
        initWebSettings()
        addJsInterface()
        ivBack.setOnClickListener(this::onBackClick)
        webView?.loadUrl(url!!)
    }

    //进行视图初始化
    private fun initWebView() {
        // MyWebClient is given progressView and installed as the chrome client; its title callback
        // feeds updateTitle.
        webClient = MyWebClient(progressView)
        webView = WebView(this)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = layoutParams
        webLayout.addView(webView)

        //设置下载监听
        webView?.setDownloadListener(downloadListener)

        webView?.webChromeClient = webClient
        // This instance is installed as the WebViewClient and reports page loads, errors and URL
        // checks to clientListener.
        val webViewClient = PayBaseWebChromeClient()
        webViewClient.setWebClientListener(clientListener)
        webView?.webViewClient = webViewClient

        webClient?.setActionListener(object : MyWebClient.ActionListener {
            override fun receiveTitle(title: String?) {
                updateTitle(title)
            }
        })
    }

    //进行WebView设置初始化
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        applyWebSettings()
        //设置https与http可相互加载问题
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        // Third-party cookies are accepted for this WebView, so cookies set by frames from other
        // domains are kept.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings() {
        // Also rerun by the retry button in onLoadingError, so every setting here must be safe to
        // apply more than once.
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.setSupportZoom(true)
        webView?.settings?.setBuiltInZoomControls(false)
        webView?.settings?.setBuiltInZoomControls(true)
        webView?.settings?.setDisplayZoomControls(false)
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.setNeedInitialFocus(false)
        //防止缓存
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.settings?.savePassword = false
        val suffix = buildUserAgent(this@PaySchemeWebActivity)
        // The contains check keeps the suffix from being appended a second time when this method
        // runs again on retry.
        if (webView?.settings?.userAgentString?.contains(suffix) != true) {
            webView?.settings?.userAgentString =
                webView?.settings?.userAgentString + suffix
        }
    }

    private fun addJsInterface() {
        // Page scripts reach InJavaScriptLocalObj as window.AppFunctions; only its methods marked
        // @JavascriptInterface can be called.
        webView?.addJavascriptInterface(
            InJavaScriptLocalObj(),
            "AppFunctions"
        )
    }

    private fun updateTitle(title: String?) {
        // Null or empty titles are ignored, so the current text stays.
        title?.takeIf { it.isNotEmpty() }?.let {
            tvTitle.text = it
        }
    }

    /**
     * Every download request is handed to an external viewer with its URL instead of being
     * downloaded here.
     */
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        openExternalUrl(url)
    }

    private val clientListener = object : PayBaseWebChromeClient.WebClientListener {
        override fun onLoadingUrl(url: String?) {

        }

        // Returning true tells the client the URL was handled outside the WebView.
        override fun isSchemeUrl(url: String?): Boolean {
            return handleUrl(url)
        }

        // Hides any error view left by an earlier failure.
        override fun onLoadingSuccess(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            errorLltView.visibility = View.GONE
        }

        //加载失败
        override fun onLoadingError(failingUrl: String?) {
            if (webView == null) {
                return
            }
            // Stops the failed load and steps back if history allows, then replaces the WebView
            // with the error view.
            webView?.stopLoading()
            val webCanGoBack = webView?.canGoBack() ?: false
            if (webCanGoBack) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            errorLltView.visibility = View.VISIBLE
            // The listener is set again on every error so the retry uses the latest failingUrl;
            // with no URL the current page is reloaded.
            errorReloadTxt.setOnClickListener {
                webView?.visibility = View.VISIBLE
                errorLltView.visibility = View.GONE
                applyWebSettings()
                if (failingUrl != null) webView?.loadUrl(failingUrl) else webView?.reload()
            }
        }
    }

    private fun getAppVersion(context: Context): String? {
        // Removes the _dev, _uat, _vuat and _fat tags wherever they appear, so a name ending in
        // _uat is sent without it; a null name stays null.
        var versionName = VersionUtils.getVersionName(context)
        if (versionName != null) {
            versionName = versionName.replace("_dev", "")
            versionName = versionName.replace("_uat", "")
            versionName = versionName.replace("_vuat", "")
            versionName = versionName.replace("_fat", "")
        }
        return versionName
    }

    /**
     * Checks run in order: cytavel deep links, then tel:, then WeChat, Alipay and Amap schemes,
     * then any other app that can handle the URL. true means the URL was handed off outside the
     * WebView.
     */
    private fun handleUrl(url: String?): Boolean {
        // Null or empty URLs are left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // Own deep links open through ACTION_VIEW, then the WebView steps back one entry if it
        // can; if starting the activity throws, false lets the WebView try the URL.
        if (!TextUtils.isEmpty(url) && url!!.startsWith("cytavel://")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                intent.addCategory("android.intent.category.DEFAULT")
                startActivity(intent)
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }
        // tel: opens the dialer with the number; true is returned even when starting it throws, so
        // the WebView never loads tel: itself.
        if (!TextUtils.isEmpty(url) && url!!.startsWith("tel:")) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent("android.intent.action.DIAL", uri)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        // These schemes are always claimed: a failure to start the target app is swallowed and
        // true is still returned.
        if (!TextUtils.isEmpty(url) && (url!!.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith(
                "androidamap://"
            ))
        ) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                intent.addCategory("android.intent.category.DEFAULT")
                startActivity(intent)
            } catch (e: Exception) {

            }
            return true
        }
        // Everything else, including http and https, goes to launchIntentUrl, which returns false
        // for web URLs so the WebView loads them.
        return launchIntentUrl(webView, url)
    }

    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {

        }
    }

    interface CallBack {
        fun onFinish()
    }

    /**
     * The static callback is fired and cleared first so the companion no longer holds it; the
     * WebView is then detached from webLayout before it is stopped and destroyed, and any
     * exception is only printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            callBack?.onFinish()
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

    override fun onRestart() {
        super.onRestart()
        Log.i("PaySchemeWebActivity", "onRestart")
    }

    override fun onResume() {
        super.onResume()
        // Any later resume, such as coming back from an app opened by handleUrl or
        // openExternalUrl, closes the screen through onBackPressed.
        if (firstResume) {
            firstResume = false
            webView?.onResume()
        } else {
            onBackPressed()
        }
    }


    private fun openExternalUrl(url: String) {
        // A failure to start a viewer, such as when no app handles the URL, is only printed.
        try {
            val uri = Uri.parse(url)
            startActivity(Intent("android.intent.action.VIEW", uri))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun buildUserAgent(context: Context): String {
        val sb = StringBuilder()
        // With a version name v the suffix is "; app=easybike; version=v", and a null name yields
        // "version=null" from the string template.
        sb.append("; app=easybike")
        sb.append("; version=${getAppVersion(context)}")
        return sb.toString()
    }


    /**
     * 判断并跳转到其它应用
     */
    private fun launchIntentUrl(view: WebView?, url: String?): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // Web schemes return false so the WebView navigates normally.
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }

            //第三方的url一般都设计了Intent Filter
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            val context = view?.context
            val packageManager = context?.packageManager
            // Kotlin binds ?: more tightly than >, so this reads (size ?: 0) > 0; with no context
            // or package manager the count is 0 and nothing is launched.
            val isMatch = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size ?: 0 > 0
            if (isMatch) {
                context?.startActivity(intent)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    companion object {

        /**
         * Static, so it outlives any single activity instance; start overwrites it on each launch
         * and onDestroy clears it after calling onFinish.
         */
        private var callBack: CallBack? = null

        @JvmStatic
        fun start(context: Context?, url: String, title: String? = "", callback: CallBack) {
            // The callback is stored before the activity starts, so a null context skips the
            // launch but still leaves the callback set.
            setCallBack(callback)
            context?.startActivity(Intent(context, PaySchemeWebActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", title)
            })
        }

        fun setCallBack(callback: CallBack?) {
            PaySchemeWebActivity.callBack = callback
        }

    }

}
