/*
 * Hosts an H5 page in a WebView and links it to the native app. onCreate reads the launch
 * arguments. onViewCreated then finds the views, attaches the clients, checks whether the URL is
 * an app scheme, starts the screen check, prepares the top bar and progress bar, registers the
 * login receiver, attaches the WebView and hybrid bridge, and loads the URL. The WebView is
 * created lazily, either taken from WebViewPool or built new. onDestroyView releases it and swaps
 * in a fresh lazy holder. The client callbacks record load timing, which reportLoadDuration turns
 * into tracking events. JS callbacks wait until the screen check has a status.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R
import com.blankj.utilcode.util.GsonUtils
import com.carkey.hybrid.HybridManager
import com.carkey.hybrid.JsonUtil
import com.carkey.hybrid.control.HybridCode
import com.carkey.hybrid.entity.HyCallBack
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.phWeb.behavior.IWebViewInitializer
import com.cytavel.bundlelibrary.phWeb.behavior.IWebViewTopBarBehavior
import com.cytavel.bundlelibrary.phWeb.behavior.WebPageStatusBehavior
import com.cytavel.bundlelibrary.phWeb.debug.DebugParams
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity
import com.cytavel.bundlelibrary.phWeb.initializer.ImageChooserInitializer
import com.cytavel.bundlelibrary.phWeb.initializer.WebViewSettingsInitializer
import com.cytavel.bundlelibrary.phWeb.prerequest.PreRequestResponseHolder
import com.cytavel.bundlelibrary.phWeb.util.getScreenInterval
import com.cytavel.bundlelibrary.phWeb.util.getScreenStatus
import com.cytavel.bundlelibrary.phWeb.util.startScreenCheck
import com.cytavel.bundlelibrary.phWeb.util.WebConfigCenter
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.callback.JsShareCallback
import com.cytavel.bundlelibrary.web.SchemeWhiteList
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin
import com.cytavel.bundlelibrary.web.client.MyWebClient
import com.cytavel.bundlelibrary.web.client.MyWebViewClient
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

open class PhWebFragment : BaseFragment(),
    IWebViewInitializer,
    IWebViewTopBarBehavior,
    WebPageStatusBehavior,
    LoginOrOutReceiver.OnLoginOrOutListener,
    WebPageBehaviorMixin,
    JsApiAdapter.View {

    private var hybridManager: HybridManager? = null
    /**
     * The lazy holder is replaced in releaseWebView, so each view lifecycle gets its own WebView
     * instance.
     */
    private var webViewLazy = newWebViewLazy()

    private fun newWebViewLazy() =
        lazy {
            // containerReuseOpen is read when the WebView is first accessed. That happens after
            // onCreate has read it from the arguments, because the first access is setUpWebview in
            // onViewCreated.
            if (containerReuseOpen) WebViewPool.getInstance().acquire(context) else WebView(requireContext())
        }
    val webView: WebView get() = webViewLazy.value
    private var loginReceiver: LoginOrOutReceiver? = null
    private var schemeFinished: Boolean = false
    private var loadingResId: Int = 0
    private var loadStartTime: Long = 0L
    private var inWebViewTimes: Long = 0L
    private var loadSuccessTime: Long = 0L
    private var hasError: Boolean = false
    private var firstLoad: Boolean = false
    private var pendingCallbackName: String? = null
    private var pendingCallbackId: String? = null
    /**
     * Schemes already launched by handleExternalScheme. Each whitelisted scheme is started at most
     * once per fragment instance.
     */
    private val handledSchemes = mutableListOf<String>()

    private lateinit var jsApiAdapter: JsApiAdapter

    /**
     * The layout comes from another module's R class, while the view ids below come from the app's
     * R.
     */
    override fun getContentViewId(): Int = com.cytavel.hellobikeatlas.R.layout.fragment_web_ph
    override fun provideWebView(): WebView = webView

    private var webLayout: RelativeLayout? = null
    private var topBar: TopBar? = null
    private var topContainer: FrameLayout? = null
    private var progressView: View? = null
    private var errorLayout: LinearLayout? = null
    private var refreshView: TextView? = null
    private var offlineStatus: Int = 0
    private var webClient: MyWebClient? = null
    private var webViewClient: MyWebViewClient? = null
    private var handler: android.os.Handler? = null
    private var title: String = ""
    private var showTopBar: Boolean = true
    private var showProgressView: Boolean = true
    private var needDefaultErrorPage: Boolean = true
    private var resourceOptimizeOpen: Boolean = true
    private var containerReuseOpen: Boolean = true
    private var url: String = ""
    private var offlineConfigEnabled: Boolean = WebConfigCenter.isOfflineConfigEnabled()
    private var preRequestConfig: String = ""
    private var loadingUrl: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be found before setUpWebview, because initWebClients builds the chrome
        // client only when progressView is non-null.
        webLayout = view.findViewById(R.id.phWebLayout)
        topBar = view.findViewById(R.id.webTopBar)
        topContainer = view.findViewById(R.id.topContainer)
        progressView = view.findViewById(R.id.progressView)
        errorLayout = view.findViewById(R.id.webLoadError)
        refreshView = view.findViewById(R.id.tvRefresh)
        setUpWebview()

        if (shouldOverrideUrl(url)) {
            schemeFinished = true
            finishActivity()
            return
        }

        // Measure the time spent preparing/loading this WebView.
        inWebViewTimes = System.currentTimeMillis()

        // The handler goes to the screen check, and its queued work is removed in onDestroyView.
        val h = android.os.Handler()
        handler = h

        // Without the web layout the page is never attached or loaded.
        val layout = webLayout ?: return
        val args = arguments
        if (args != null) {
            offlineStatus = args.getInt("KEY_OFFLINE_STATUS", 0)
        }
        startScreenCheck(url, h, layout, offlineStatus)
        // With a null intent, the url and showTopBar values already set from the fragment
        // arguments are kept.
        initTopBar(null)
        initProgressView()
        registerLocalBroadcastReceiver()
        // The WebView is attached only after its clients are set, and the hybrid bridge and
        // listeners are bound before the first loadUrl.
        webLayout?.addView(webView)

        setUpHyBird()

        bindWebListeners()

        webView.loadUrl(url)
    }

    fun finishActivity() {
        if (activity != null) {
            activity?.finish()
        }
    }

    /**
     * A null action falls back to the default string resource. The url parameter is not used.
     */
    override fun setRightActionWithUrl(action: String?, url: String?) {
        topBar?.setRightAction(action ?: getString(R.string.web_right_action_deal_history))
    }

    override fun onTitleChanged(title: String?) {
        setTitle(title)
    }

    open fun setTitle(title: String?) {
        topBar?.setTitle(title)
    }

    override fun setRightAction(action: String?) {
        topBar?.setRightAction(action)
    }

    /**
     * Goes through setTopContainerVisible so that subclasses overriding it also control
     * bridge-driven visibility.
     */
    override fun setTopBarVisibility(visible: Boolean) {
        setTopContainerVisible(visible)
    }

    override fun setRightImgVisible(isShow: Boolean) {
        topBar?.setRightImgVisibility(if (isShow) android.view.View.VISIBLE else android.view.View.GONE)
    }

    override fun setProgressVisible(visible: Boolean) {
        progressView?.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * Returns true when the back press was consumed, either by WebView history or by finishing a
     * PhAgencyActivity.
     */
    open fun handleBack(): Boolean {
        return goBackOrFinish()
    }

    // While the screen check has no status yet, the callback is kept and sent later by flushPendingCallback().
    @Throws(JSONException::class)
    fun callbackJs(callbackId: String, callbackName: String) {
        // A status of -1 stores only the latest id and name, so a second early call replaces the
        // first.
        if (getScreenStatus() == -1) {
            pendingCallbackName = callbackName
            pendingCallbackId = callbackId
            return
        }
        sendCallback(callbackId, callbackName)
    }

    /**
     * Builds an OK HyCallBack whose data holds the current screen status, the page URL and the
     * screen interval. The JSON object is converted through JsonUtil into a generic object before
     * being set as data.
     */
    private fun sendCallback(callbackId: String?, callbackName: String) {
        val callBack = HyCallBack().apply {
            code = HybridCode.OK.code
            data = JsonUtil.fromJson(
                JSONObject().apply {
                    put("status", getScreenStatus())
                    put("URL", url)
                    put("interval", getScreenInterval())
                }.toString(),
                Any::class.java
            )
            msg = ""
        }
        // With an empty callbackId nothing reaches the page, but the pending name is still cleared
        // below.
        if (!TextUtils.isEmpty(callbackId)) {
            callBack.callbackId = callbackId
            // Runs the JS function named callbackName with the serialized callback as its only
            // argument, for example "javascript:cb({…})".
            webView.loadUrl("javascript:$callbackName(${JsonUtil.toJson(callBack)})")
        }
        // Only the name is cleared. flushPendingCallback checks the name alone, so this stops a
        // second send.
        pendingCallbackName = null
    }

    fun loadPageUrl(currentUrl: String?) {
        // A null URL returns without loading anything.
        webView.loadUrl(currentUrl ?: return)
    }

    /**
     * The JsApiAdapter.View calls forward to jsApiAdapter. It is a lateinit set in onCreate, so
     * these must not run before onCreate.
     */
    override fun shareRide(sharePro: RideSharePro?) {
        jsApiAdapter.shareRide(sharePro)
    }

    override fun shareLink(sharePro: DirectSharePro?) {
        jsApiAdapter.performShareLink(sharePro)
    }

    override fun goBack() {
        goBackOrFinish()
    }

    override fun shareDirect(sharePro: DirectSharePro?) {
        jsApiAdapter.shareDirect(sharePro)
    }

    override fun shareEvent(sharePro: EventSharePro?) {
        jsApiAdapter.shareEvent(sharePro)
    }

    override fun shareDirectWithCallback(sharePro: DirectSharePro?, jsShareCallback: JsShareCallback?) {
        jsApiAdapter.shareDirectWithCallback(sharePro, jsShareCallback)
    }

    override fun onRefresh() {
        jsApiAdapter.onRefresh()
    }

    /**
     * Adapts the adapter's listener to TopBar's click callback. It does nothing if the top bar is
     * not bound.
     */
    override fun setOnRightActionClickListener(listener: JsApiAdapter.OnRightActionClickListener) {
        topBar?.setOnRightActionClickListener { listener.onRightActionClick() }
    }

    override fun onClose() {
        jsApiAdapter.onClose()
    }

    fun registerLocalBroadcastReceiver() {
        // Reuses an existing receiver, so repeated calls do not create new instances. This
        // fragment is the login/logout listener.
        val receiver = loginReceiver ?: LoginOrOutReceiver().also { loginReceiver = it }
        receiver.setListener(this)
        // Registration is skipped when the fragment is detached. onDestroyView unregisters with
        // the same receiver.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(receiver, IntentFilter("com.cytavel.login.action"))
        }
    }

    fun setUpWebview() {
        // Settings are applied here only to a freshly created WebView, not to one taken from the
        // pool.
        if (!containerReuseOpen) {
            applyWebSettings(webView)
        }
        initWebClients()
    }

    /**
     * Open factory so subclasses can supply their own client. resourceOptimizeOpen comes from the
     * arguments.
     */
    open fun createWebViewClient(): MyWebViewClient {
        return MyWebViewClient(resourceOptimizeOpen)
    }

    open fun createWebClient(progressView: View): MyWebClient {
        // The chrome client drives progressView and receives the screen width of the hosting
        // activity.
        return MyWebClient(progressView, DeviceUtil.getScreenWidth(activity))
    }

    open fun applyWebSettings(targetWebView: WebView): WebView {
        val ctx = context ?: return WebView(requireContext())
        // Returns whatever WebViewSettingsInitializer produces for the target view.
        return WebViewSettingsInitializer().initialize(ctx, targetWebView)
    }

    fun getInWebViewTimes(): Long = inWebViewTimes

    fun getLoadStartTimes(): Long = loadStartTime

    /**
     * Cleared to 0 on load errors and after a duration report, which disables further reports
     * until it is set again.
     */
    fun setLoadStartTimes(time: Long) {
        loadStartTime = time
    }

    fun setLoadSuccessTimes(time: Long) {
        loadSuccessTime = time
    }

    /**
     * Settings are reapplied before reloading, and only while the fragment has a context.
     */
    override fun onLoginSuccess() {
        if (context != null) {
            applyWebSettings(webView)
            webView.reload()
        }
    }

    override fun onLogoutSuccess() {
        webView.reload()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the fragment pause to the WebView. onResume mirrors it.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    fun setUpHyBird() {
        Logger.info("PhWebFragment", "initHyBird")
        val manager = HybridManager()
        hybridManager = manager
        // Binds the bridge to the activity, this fragment and the WebView under the name
        // "AppFunctions". It is cleared in onDestroy.
        manager.init(activity, this, webView, "AppFunctions")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager?.onActivityResult(requestCode, resultCode, data)
        // The hybrid manager always sees the result first. The image chooser gets it only while an
        // activity is attached.
        ImageChooserInitializer(activity ?: return).onActivityResult(requestCode, resultCode, data)
    }

    fun initProgressView() {
        // A URL containing hideProgressBar=1 turns the progress bar off even if the arguments
        // enabled it. webClient is null when progressView was missing.
        if (isHideProgressBar(url)) {
            Logger.info("H5Offline", "initProgressView() hideProgressBar=1")
            showProgressView = false
        } else {
            Logger.info("H5Offline", "initProgressView() hideProgressBar=0")
        }
        webClient?.setShowProgress(showProgressView)
    }

    fun initTopBar(intent: Intent?) {
        if (intent != null) {
            // An intent replaces url and showTopBar. A missing "url" extra becomes an empty
            // string.
            url = intent.getStringExtra("url").orEmpty()
            showTopBar = intent.getBooleanExtra("showTopbar", true)
        }
        val hideNaviBar = isHideNaviBar(url)
        Logger.info("H5Offline", "initTopBar() showTopBar=$showTopBar hideNaviBar=$hideNaviBar")
        // hideNaviBar=1 in the URL wins over showTopBar. Only the bar is hidden then, not the top
        // container.
        if (isHideNaviBar(url)) {
            topBar?.visibility = View.GONE
        } else if (showTopBar) {
            topContainer?.visibility = View.VISIBLE
            topBar?.visibility = View.VISIBLE
            // The left button steps back in page history, or finishes a PhAgencyActivity.
            topBar?.setOnLeftClickListener(object : TopBar.OnLeftActionClickListener {
                override fun onAction() {
                    goBackOrFinish()
                }
            })
        } else {
            topBar?.visibility = View.GONE
        }
    }

    fun isHideNaviBar(url: String?): Boolean {
        // Plain substring match, so "…?a=1&hideNaviBar=1" and "…hideNaviBar=10" both return true.
        // A null URL returns false.
        return url?.contains("hideNaviBar=1") == true
    }

    fun isHideProgressBar(url: String?): Boolean {
        return url?.contains("hideProgressBar=1") == true
    }

    fun reportEnter(url: String) {
        // Entry event carrying the page URL. It is sent from onCreate whenever arguments are
        // present.
        val event = BasePointUbtEvent("hitch_new_offline_h5_enter", "hitch")
        event.putBusinessInfo("url", url)
        HiUBT.getInstance().track(event)
    }

    // Non-http schemes count as handled; a whitelisted one is opened only if an app can take it
    // and it has not been opened before.
    fun handleExternalScheme(view: View, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // http and https fall through to the final false, so the WebView loads them itself.
            if (!TextUtils.equals(scheme, "https") && !TextUtils.equals(scheme, "http")) {
                // Stays true for non-whitelisted schemes and for schemes already launched. Those
                // URLs count as handled without opening anything.
                var canHandle = true
                if (SchemeWhiteList.isAllowed(scheme) && scheme !in handledSchemes) {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = uri
                    }
                    val context = view.context
                    // Launches only if at least one activity matches the VIEW intent with
                    // MATCH_DEFAULT_ONLY. Otherwise false is returned and the WebView keeps the
                    // URL.
                    canHandle = context.packageManager
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        .isNotEmpty()
                    if (canHandle) {
                        scheme?.let(handledSchemes::add)
                        context.startActivity(intent)
                    }
                }
                return canHandle
            }
        } catch (e: Exception) {
            // A parse or launch failure returns false below.
            e.printStackTrace()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because the bridge delegates and onRefresh/onClose need it before any view
        // exists.
        jsApiAdapter = JsApiAdapter(requireContext(), this)
        // Lets onUpdateVisitedHistory clear history once and makes reportLoadDuration send
        // is_first as "false" until then.
        firstLoad = true
        arguments?.let { args ->
            url = args.getString("url").orEmpty()
            title = args.getString("title").orEmpty()
            showTopBar = args.getBoolean("showTopbar", true)
            showProgressView = args.getBoolean("showProgressView", true)
            needDefaultErrorPage = args.getBoolean("KEY_NEED_DEFAULT_ERROR_PAGE", true)
            loadingUrl = args.getString("KEY_NEED_LOADING_URL").orEmpty()
            // A missing key yields 0.
            loadingResId = args.getInt("KEY_NEED_LOADING_RESOURCE")
            // Start time supplied by the caller. 0 means no load duration will be reported.
            loadStartTime = args.getLong("load_start_time", 0L)
            resourceOptimizeOpen = args.getBoolean("KEY_RESOURCE_OPTIMIZE_OPEN", true)
            containerReuseOpen = args.getBoolean("KEY_CONTAINER_REUSE_OPEN", true)
            preRequestConfig = args.getString("KEY_PRE_REQUEST_CONFIG").orEmpty()
            reportEnter(url)
        }
    }

    override fun onDestroy() {
        // The bridge is cleared before the base class runs its own teardown.
        hybridManager?.clear()
        super.onDestroy()
    }

    fun initWebClients() {
        webViewClient = createWebViewClient()
        // Without a progress view no chrome client is created, and a null webChromeClient is set
        // on the WebView.
        webClient = progressView?.let { createWebClient(it) }
        webView.webChromeClient = webClient
        // Falls back to a new client if the field is null.
        webView.webViewClient = webViewClient ?: createWebViewClient()
    }

    open fun shouldOverrideUrl(url: String): Boolean {
        // Checks run in order: app scheme, tel:, three third-party app schemes, then the generic
        // whitelist. An empty URL is never overridden.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // Opens the app's own scheme and steps the WebView back one page if it can. A launch
        // failure returns false so the WebView keeps the URL.
        if (url.startsWith("cytavel://")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val schemeUrl = Uri.parse(url)
                intent.data = schemeUrl
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            } catch (e: Exception) {
                Logger.e("PhWebFragment", "open scheme error!", e)
                return false
            }
            return true
        }
        if (url.startsWith("tel:")) {
            // Opens the dialer rather than calling. The URL counts as handled even if no dialer
            // starts.
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            try {
                startActivity(callIntent)
            } catch (e: Exception) {
                Logger.e("PhWebFragment", "open scheme error!", e)
            }
            return true
        }
        // These three schemes are always reported as handled, even when no app could open them.
        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val schemeUrl = Uri.parse(url)
                intent.data = schemeUrl
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } catch (e: Exception) {
                Logger.e("PhWebFragment", "open scheme error!", e)
            }
            return true
        }
        // Remaining schemes go to the whitelist check. http and https return false from it.
        return handleExternalScheme(webView, url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // releaseWebView is declared to throw, so teardown errors are only logged and the rest of
        // cleanup still runs.
        try {
            Logger.d("PhWebFragment", "destroyWebView")
            releaseWebView()
            handler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Logger.d("PhWebFragment", "web onDestroyView error:  " + e.message)
        }
        // Unregisters the receiver registered in onViewCreated, if a context is still available.
        loginReceiver?.let { receiver ->
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver)
            }
        }
        // The view references are dropped so they are not kept past the view lifecycle.
        webLayout = null
        topBar = null
        topContainer = null
        progressView = null
        errorLayout = null
        refreshView = null
    }

    open fun showLoadError() {
        webLayout?.visibility = View.GONE
        // With needDefaultErrorPage off, the web layout is hidden and no error page is shown.
        // hasError also stays false.
        if (needDefaultErrorPage) {
            topBar?.setTitle("")
            errorLayout?.visibility = View.VISIBLE
            // While set, received titles are replaced with an empty title.
            hasError = true
            refreshView?.setOnClickListener {
                hasError = false
                // Refresh clears the error flag, reapplies settings and reloads. onPageStarted and
                // onLoadingSuccess then switch the layouts.
                applyWebSettings(webView)
                webView.reload()
            }
        }
    }

    open fun hideWebLayout() {
        // Does nothing unless both layouts are bound. onPageStarted calls it to hide everything
        // until the load succeeds.
        if (errorLayout != null && webLayout != null) {
            errorLayout?.visibility = View.GONE
            webLayout?.visibility = View.GONE
        }
    }

    /**
     * Also hides the error layout, so a successful reload replaces the error page.
     */
    open fun showWebLayout() {
        if (errorLayout != null && webLayout != null) {
            webLayout?.visibility = View.VISIBLE
            errorLayout?.visibility = View.GONE
        }
    }

    @Throws(Exception::class)
    open fun releaseWebView() {
        webLayout?.removeAllViews()
        // A pooled WebView goes back to the pool instead of being destroyed. webViewLazy is
        // replaced afterwards, so the next view gets a fresh instance.
        if (containerReuseOpen) {
            WebViewPool.getInstance().recycle(webView)
        } else {
            webView.stopLoading()
            webView.webChromeClient = null
            webView.clearCache(false)
            webView.clearHistory()
            webView.destroy()
        }
        // Pre-request responses are cleared together with the WebView they served.
        PreRequestResponseHolder.getInstance().clear()
        webViewLazy = newWebViewLazy()
    }

    /**
     * Runs on the main thread. Only the "KEY_DEBUG_TOOL" action is handled, and a null intent is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(intent: Intent?) {
        try {
            if (intent?.action.equals("KEY_DEBUG_TOOL")) {
                // Copies the fragment's configuration and timing into DebugParams, logs it and
                // opens DebugTabActivity. Exceptions are only logged.
                val params = DebugParams().apply {
                    this.url = this@PhWebFragment.url
                    this.title = this@PhWebFragment.title
                    this.containerReuseOpen = this@PhWebFragment.containerReuseOpen
                    this.loadingUrl = this@PhWebFragment.loadingUrl
                    this.loadingRes = this@PhWebFragment.loadingResId
                    this.needDefaultErrorPage = this@PhWebFragment.needDefaultErrorPage
                    this.preRequestConfig = this@PhWebFragment.preRequestConfig
                    this.resourceOptimizeOpen = this@PhWebFragment.resourceOptimizeOpen
                    this.showProgressView = this@PhWebFragment.showProgressView
                    this.showTopBar = this@PhWebFragment.showTopBar
                    this.offlineStatus = this@PhWebFragment.offlineStatus
                    this.loadStartTimes = this@PhWebFragment.loadStartTime
                    this.inWebViewTimes = this@PhWebFragment.inWebViewTimes
                    this.loadSuccessTimes = this@PhWebFragment.loadSuccessTime
                }
                Logger.info("H5Offline", "1" + GsonUtils.toJson(params))
                Logger.d("H5Offline", "JSEnabled =" + webView.settings.javaScriptEnabled)
                context?.let { DebugTabActivity.start(it, params) }
            }
        } catch (e: Exception) {
            Logger.d("H5Offline", e.message)
        }
    }

    /**
     * Returns true after a history back or after finishing a PhAgencyActivity. Otherwise false,
     * leaving back handling to the caller.
     */
    fun goBackOrFinish(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        if (activity is PhAgencyActivity) {
            activity?.finish()
            return true
        }
        return false
    }

    open fun setTopContainerVisible(visible: Boolean) {
        topContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bindWebListeners() {
        // Downloads are passed to any app handling ACTION_VIEW for the URL. A failure is only
        // printed.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        webViewClient?.setWebClientListener(object : MyWebViewClient.WebClientListener {
            // Lets the client ask shouldOverrideUrl. A null URL is not treated as a scheme.
            override fun isSchemeUrl(url: String?): Boolean = url?.let(::shouldOverrideUrl) == true
            override fun onLoadingUrl(url: String?) {}
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Both layouts stay hidden during loading until onLoadingSuccess shows the page.
                hideWebLayout()
            }

            // This error variant shows the error page, tracks the fragment's url with the error
            // code, and cancels the pending duration report.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                showLoadError()
                val event = BasePointUbtEvent("hitch_new_offline_h5_load_error", "hitch")
                event.putBusinessInfo("url", url)
                event.putBusinessInfo("errorCode", errorCode)
                HiUBT.getInstance().track(event)
                setLoadStartTimes(0L)
            }

            // This variant only cancels the duration report and leaves the page visible.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                setLoadStartTimes(0L)
            }

            override fun onLoadingSuccess(view: WebView?, url: String?) {
                showWebLayout()
                // The success time becomes loadSuccessTime for reportLoadDuration.
                setLoadSuccessTimes(System.currentTimeMillis())
            }

            override fun onUpdateVisitedHistory(view: WebView?, url: String?) {
                // History is cleared once, at the first visited-history update, so back navigation
                // starts from the loaded page.
                if (firstLoad) {
                    view?.clearHistory()
                    firstLoad = false
                }
            }
        })
        webClient?.setOnReceivedTitleListener { newTitle ->
            if (showTopBar && !TextUtils.isEmpty(newTitle) && !"Cytavel".equals(newTitle, ignoreCase = true)) {
                topBar?.setTitle(if (hasError) "" else newTitle)
            }
        }
        // The chooser listener is set only while an activity is attached.
        activity?.let { webClient?.setOnImageChooserListener(ImageChooserInitializer(it)) }
    }

    fun flushPendingCallback() {
        val pendingName = pendingCallbackName
        // Sends the callback stored by callbackJs, if its name is still set. A second call does
        // nothing because sendCallback clears the name.
        if (!pendingName.isNullOrEmpty()) {
            sendCallback(pendingCallbackId, pendingName)
        }
    }

    fun reportLoadDuration(h5LoadSuccessTimes: Long) {
        try {
            Logger.d("PhWebFragment", "loadStartTimes: $loadStartTime")
            // With start 1000, inWebView 1200, success 2500 and argument 3000, the report has
            // init_duration 200, duration 1500 and total_duration 2000.
            val diffTimes = inWebViewTimes - loadStartTime
            Logger.d("PhWebFragment", "diffTimes: $diffTimes")
            val totalLoadTimes = loadSuccessTime - loadStartTime
            Logger.d("PhWebFragment", "totalLoadTimes: $totalLoadTimes")
            // Skips reporting if any interval or the start time is not positive. That covers a
            // start reset by an error or an earlier report.
            if (diffTimes <= 0L || totalLoadTimes <= 0L || loadStartTime <= 0L) {
                return
            }
            if (h5LoadSuccessTimes <= 0L) {
                return
            }
            val event = BasePointUbtEvent("hitch_new_offline_h5_loading_duration", "hitch")
            event.putBusinessInfo("url", url)
            event.putBusinessInfo("offline_status", offlineStatus)
            event.putBusinessInfo("reuse_status", "")
            event.putBusinessInfo("total_duration", h5LoadSuccessTimes - loadStartTime)
            event.putBusinessInfo("duration", totalLoadTimes)
            event.putBusinessInfo("init_duration", diffTimes)
            event.putBusinessInfo("is_first", (!firstLoad).toString())
            HiUBT.getInstance().track(event)
            // Resetting the start time limits reporting to one event per supplied start time. Any
            // exception in reporting is ignored.
            loadStartTime = 0L
        } catch (_: Exception) {
        }
    }

    companion object
}
