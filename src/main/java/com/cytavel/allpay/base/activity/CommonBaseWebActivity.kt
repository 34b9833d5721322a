/*
 * Hosts one web page in a WebView built at runtime, with the URL and an optional title taken from
 * the launching Intent. onCreate reads the extras, runs the overridable configureLayout hook,
 * builds the WebView and wires its clients, applies settings and only then loads the URL. Page
 * events come back through clientListener, which switches between the WebView and an error layer
 * and sends URLs to handleUrl to be dispatched to other apps. The shared sCallBack is told about
 * create and destroy, and onDestroy clears it.
 */
package com.cytavel.allpay.base.activity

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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.com.zrent.app.R
import com.cytavel.allpay.base.web.PayBaseWebChromeClient
import com.cytavel.allpay.base.web.PayBaseWebClient
import com.cytavel.allpay.utils.VersionUtils

/**
 *
 * @description Web容器 WebView
 * 可动态控制标题和按钮显示
 *
 */
open class CommonBaseWebActivity : AppCompatActivity() {

    /**
     * Hooks that outside code can set through sCallBack to observe this screen's onCreate and
     * onDestroy.
     */
    interface CallBack {
        fun onCreate()
        fun onDestroy()
    }

    companion object {
        /**
         * Lives in the companion object, so every instance shares it; onDestroy calls it and then
         * sets it to null, so it must be set again before the next launch to keep being called.
         */
        var sCallBack: CallBack? = null
    }

    /**
     * Views are looked up lazily, so none may be touched before setContentView in onCreate.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val progressView by lazy { findViewById<View>(R.id.progressView) }
    private val webLayout by lazy { findViewById<ViewGroup>(R.id.webLayout) }
    private val errorLayer by lazy { findViewById<View>(R.id.errorLayer) }
    private val errorReloadTxt by lazy { findViewById<View>(R.id.errorReloadTxt) }

    /**
     * Created in setupWebView and still null if onCreate finishes early on an empty URL, so each
     * use goes through ?. and is skipped in that case.
     */
    private var webClient: PayBaseWebClient? = null
    private var webView: WebView? = null
    private var url: String? = null

    /**
     * Back first walks the WebView history, and the activity closes only when there is none left.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        super.onBackPressed()
    }

    /**
     * WebView 加载处理事件监听
     */
    private val clientListener = object : PayBaseWebChromeClient.WebClientListener {

        override fun onLoadingUrl(url: String?) {}

        // 网页加载异常，返回上一页，展示异常
        override fun onLoadingError(failingUrl: String?) {
            // After onDestroy has nulled the WebView, late errors are ignored.
            webView ?: return
            webView?.stopLoading()
            // Stepping back leaves the previous page loaded underneath while the error layer
            // covers it.
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            errorLayer.visibility = View.VISIBLE
            // Each error replaces the click listener, so a retry targets the most recent failing
            // URL, and the basic settings are reapplied before reloading.
            errorReloadTxt.setOnClickListener {
                // 重新加载，清除异常展示
                webView?.visibility = View.VISIBLE
                errorLayer.visibility = View.GONE
                configureBasicSettings()
                if (failingUrl != null) webView?.loadUrl(failingUrl) else webView?.reload()
            }
        }

        // 解析跳转URI
        override fun isSchemeUrl(url: String?): Boolean {
            return handleUrl(url)
        }

        // A later successful load hides any error layer left over from an earlier failure.
        override fun onLoadingSuccess(view: WebView?, url: String?) {
            // 网页跳转完成，恢复展示布局
            webView?.visibility = View.VISIBLE
            errorLayer.visibility = View.GONE
        }
    }

    private fun handleUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // The app's own scheme is opened with an implicit VIEW intent, and the WebView then steps
        // back off the page that triggered it. A failure to start, such as no matching activity,
        // returns false.
        if (url!!.startsWith("cytavel://")) {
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
            } catch (ex: Exception) {
                return false
            }
        } else {
            // The dialer only shows the number and never places the call; start failures are
            // logged but still return true.
            return if (url.startsWith("tel:")) {
                // 拨打电话界面
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_DIAL, uri)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith(
                    "androidamap://"
                )
            ) {
                //微信支付或跳转高德
                try {
                    // Payment and map schemes drop any start failure without logging and return
                    // true either way.
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(url)
                    intent.addCategory("android.intent.category.DEFAULT")
                    startActivity(intent)
                } catch (e: Exception) {

                }
                true
            } else {
                // Any other scheme is decided by openExternalUrl.
                openExternalUrl(webView, url)
            }
        }

    }

    /**
     * 文件下载
     */
    private val downloadListener = DownloadListener { downloadUrl, _, _, _, _ ->
        try {
            // Downloads are not saved in the app; the URL goes to whatever handles VIEW for it,
            // and a missing handler is only logged.
            val downloadIntent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            startActivity(downloadIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must provide the tvTitle, progressView, webLayout, errorLayer and
        // errorReloadTxt ids that are looked up above.
        setContentView(com.cytavel.hellobikeatlas.R.layout.pay_base_activity_web)
        // 根据 Intent 解析参数
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // With no URL the activity closes before any WebView is built, and sCallBack.onCreate is
        // not called.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // An empty title keeps the layout's own text until the page's title arrives through the
        // title listener.
        if (!title.isNullOrEmpty()) {
            this.tvTitle.text = title
        }
        // 页面布局
        configureLayout()
        // web容器初始化
        setupWebView()
        // webView相关设置
        configureAdvancedSettings()
        // 加载页面
        webView?.loadUrl(url!!)
        sCallBack?.onCreate()
    }

    /**
     * Hook for subclasses that runs after the title is set and before the WebView exists; the
     * default does nothing.
     */
    open fun configureLayout() {
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            sCallBack?.onDestroy()
            sCallBack = null
            // The WebView is detached from its parent before it is destroyed, and dropping the
            // reference turns later lifecycle calls and client callbacks into no-ops.
            webLayout.removeAllViews()
            webView?.apply {
                stopLoading()
                settings.javaScriptEnabled = false
                clearHistory()
                destroy()
                removeAllViews()
            }
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarding pause and resume lets the WebView suspend and restart its own work along with
        // the activity.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    private fun openExternalUrl(view: WebView?, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            // Uses the WebView's context, and a null view leaves size null, which counts as no
            // handler.
            val size = view?.context?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)?.size
            val flag = size != null && size > 0
            if (flag) {
                view?.context?.startActivity(intent)
            }
            return flag
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * Adds storage, geolocation and cookie options on top of the basic settings; this runs once in
     * onCreate, while the basic set also runs again on each error retry.
     */
    private fun configureAdvancedSettings() {
        configureBasicSettings()
        // Compatibility mode lets an https page load some http subresources.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.allowFileAccess = true
        // File URLs may be loaded, but scripts running from them cannot reach other file or
        // universal origins.
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun configureBasicSettings() {
        //支持自适应
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            // 支持缩放，默认为true
            setSupportZoom(true)
            builtInZoomControls = false
            // 设置是否支持手势进行缩放，默认true
            builtInZoomControls = true
            // 隐藏原生的缩放控件
            displayZoomControls = false
            // 启用JS
            javaScriptEnabled = true
            // 设置自适应屏幕，两者合用
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // JavaScript是否可以打开windows
            javaScriptCanOpenWindowsAutomatically = true
            // 是否需要在第一次启动的时候聚焦
            setNeedInitialFocus(false)
            // 加载方式
            //1优先使用缓存,2 无论如何都要加载,3 不重新请求页面，只读取缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            //如果需要通过WebView输入表单，并自动保存表单中的用户名密码，请调用setSavePassword方法并填入参数true
            savePassword = false

            // The suffix is appended only when it is absent, so repeated calls do not stack it.
            // Example: version '3.2.0_dev' adds '; app=easybike; version=3.2.0' once.
            val suffix = buildUserAgentSuffix(this@CommonBaseWebActivity)
            if (userAgentString?.contains(suffix) != true) {
                userAgentString += suffix
            }
        }

    }

    private fun setupWebView() {
        // The progress view goes to PayBaseWebClient, which is installed as the chrome client, and
        // PayBaseWebChromeClient is installed as the view client and reports back through
        // clientListener.
        webClient = PayBaseWebClient(progressView)
        webView = WebView(this)
        webView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The WebView is created in code and added to webLayout, which lets onDestroy detach and
        // destroy it.
        webLayout.addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = webClient
        val clientImpl = PayBaseWebChromeClient()
        clientImpl.setWebClientListener(clientListener)
        webView?.webViewClient = clientImpl
        // Received titles overwrite the title text, and empty ones are ignored.
        webClient?.setOnTitleReceivedListener { value ->
            if (!TextUtils.isEmpty(value)) {
                tvTitle.text = value
            }
        }
    }

    private fun buildUserAgentSuffix(context: Context): String {
        return "; app=easybike; version=${getAppVersion(context)}"
    }

    /**
     * Strips environment tags so the user agent carries a plain version. Example: '2.5.1_uat'
     * becomes '2.5.1'. A null version name ends up as the text 'null' in the suffix.
     */
    private fun getAppVersion(context: Context?): String? {
        return VersionUtils.getVersionName(context)?.replace("_dev", "")?.replace("_uat", "")?.replace("_vuat", "")
            ?.replace("_fat", "")
    }
}
