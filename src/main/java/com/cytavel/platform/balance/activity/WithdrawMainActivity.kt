/*
 * Shows a withdrawal editing screen whose content is a list of server-driven modules drawn by a
 * Lego instance inside a pull-to-refresh layout, with a state view swapped in on errors. onCreate
 * reads the withdrawal and auth maps from the intent and finishes early if either is missing.
 * Otherwise it sets up the views, wires the listeners and observes the view model. Before
 * rendering, the Lego callback injects those maps and the page parameters into the modules. Fetch
 * results from Lego and the view model's API state decide whether content or the error view shows,
 * and new withdrawal info from the view model triggers a Lego refresh.
 */
package com.cytavel.platform.balance.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.helper.WithdrawEditHelper
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.init.ads.BalanceAdInsertEventListener
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawMainUbtTrack
import com.cytavel.platform.balance.util.FloatingWindowManager
import com.cytavel.platform.balance.util.JsonUtils
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.SizeUtil
import com.cytavel.platform.balance.util.destroyed
import com.cytavel.platform.balance.util.glideToStateView
import com.cytavel.platform.balance.util.isTokenInvalid
import com.cytavel.platform.balance.util.toStringKeyMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.WithdrawMainVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 提现编辑页
 */
class WithdrawMainActivity : AppCompatActivity() {

    /**
     * 导航栏
     */
    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.titleBar) }

    //lego 容器
    private val refreshView by lazy { findViewById<SmartRefreshLayout>(R.id.refreshView) }

    /**
     * The views resolve lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val legoRv by lazy { findViewById<LegoRecyclerView>(R.id.lego_rv) }

    /**
     * Shown in place of refreshView by showErrorState; its fill button re-fetches with the loading
     * overlay.
     */
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }

    private var immersionBar: ImmersionBar? = null
    /**
     * Set only after the opening page event is sent, so onDestroy sends the closing event only
     * when onCreate got past the early finish.
     */
    private var isPageEventStarted = false

    /**
     * Stays null until initLego runs, so calls on it are null-safe for the early-finish path.
     */
    private var lego: Lego? = null

    private var loadingView: BalanceLoading? = null

    private var dialog: Dialog? = null

    //页面上游透传的信息
    private var withdrawInfo: Map<String, Any?>? = null

    //提现凭证
    private var authInfo: Map<String, Any?>? = null

    //来自上游页面
    private var fromPage: String = ""

    //首次onResume时不刷新数据
    private var skipResumeRefresh = true

    private var resumed = true

    /**
     * Created on first use in initObserver and scoped to this activity through ViewModelProviders.
     */
    private val withdrawMainVM: WithdrawMainVM by lazy {
        ViewModelProviders.of(this).get(WithdrawMainVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_main)
        // A missing extra or one of another type makes the cast null, and that null is checked
        // below.
        withdrawInfo = (intent.getSerializableExtra("balanceWithdrawInfo") as? Map<*, *>).toStringKeyMap()
        authInfo = (intent.getSerializableExtra("authInfo") as? Map<*, *>).toStringKeyMap()
        fromPage = intent.getStringExtra("fromPage") ?: ""
        // Both maps are required, so returning after finish skips all view setup, observers and
        // the opening page event.
        if (withdrawInfo == null || authInfo == null) {
            finish()
            return
        }
        initViews()
        bindListeners()
        initObserver()
        WithdrawMainUbtTrack.pageEvent(true, fromPage)
        isPageEventStarted = true
    }

    private fun initViews() {
        setupStatusBar()
        loadingView = BalanceLoading(this)
        setupRefreshLayout()
        initLego()
        showLoading()
        // The right text is set only when ruleUrl is a non-empty String, which matches
        // openRulePage ignoring clicks when there is no URL.
        val ruleUrl = withdrawInfo?.get("ruleUrl") as? String
        if (ruleUrl.isNullOrEmpty()) {
            titleBar.setRightText("")
        } else {
            titleBar.setRightText(getString(R.string.pb_withdrawal_main_right_txt))
        }
        // The 8dp bottom margin applies only when the title bar sits in a RelativeLayout; other
        // layout params are left unchanged.
        titleBar.layoutParams?.let {
            (it as? RelativeLayout.LayoutParams)?.bottomMargin = SizeUtil.dp2px(this, 8)
        }
    }

    private fun initLego() {
        // Page caching and the footer are off, the scene parameters go with the request, and
        // fromPage is passed in extras.
        val builder = PlatformLego.Builder(legoRv)
            .setPageKey("LEGO_ALPHAPAY_WITHDRAW")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(buildSceneParams())
            .setExtras(hashMapOf<String, Any>("fromPage" to fromPage))
            .setCallBack(object : ExtensionCallBack() {
                // Rebuilds each module's data as a new map: the module's own entries first, then
                // page params overwriting equal keys, then extra entries for the card-and-amount
                // module. For example, module data {"fromPage":"a"} ends up with this activity's
                // fromPage.
                override fun onModulesReady(
                    modules: MutableList<ModuleEntity>?,
                    legoDataSource: LegoDataSource
                ) {
                    PBLogger.i("WithdrawalMainActivity beforeCompose size=${modules?.size}")
                    modules?.forEach { module ->
                        val moduleData = mutableMapOf<String, Any?>()
                        moduleData.putAll((module.moduleData as? Map<*, *>).toStringKeyMap())
                        moduleData.putAll(buildPageParams())
                        if (module.moduleKey == "LEGO_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT") {
                            // Reads the current field, so after the view model replaces
                            // withdrawInfo and Lego refreshes, this module receives the new map.
                            moduleData["balanceWithdrawInfo"] = withdrawInfo
                            moduleData["authInfo"] = authInfo
                            moduleData["scene"] = "balanceWithdraw"
                        }
                        module.moduleData = moduleData
                    }
                }

                override fun onFetchDataSuccess() {
                    // Fetch callbacks can arrive after the activity is destroyed, and this guard
                    // keeps them from touching views.
                    if (destroyed()) {
                        return
                    }
                    PBLogger.i("WithdrawalMainActivity onFetchDataSuccess")
                    showContentState()
                }

                override fun onFetchDataFailed(errorCode: Int, errorMessage: String?) {
                    if (destroyed()) {
                        return
                    }
                    PBLogger.e("WithdrawalMainActivity onFetchDataFailed code=$errorCode msg=$errorMessage")
                    // Token-invalid codes pass through unchanged, and every other failure becomes
                    // -1, which showErrorState shows as a network error with a retry button.
                    showErrorState(if (errorCode.isTokenInvalid()) errorCode else -1)
                }

                override fun onCustomEvent(
                    moduleKey: String?,
                    params: Map<String, Any>,
                    notifier: DslNotifier
                ) {
                    // The super call runs before the destroy check, so the base handling happens
                    // even on a destroyed page.
                    super.onCustomEvent(moduleKey, params, notifier)
                    if (destroyed()) {
                        return
                    }
                    PBLogger.i("WithdrawalMainActivity onDslCallNativePro params=${JsonUtils.toJson(params)}")
                    // Only the marketing-ad method is handled; any other method is just logged.
                    when (params["method"] as? String) {
                        METHOD_SHOW_MARKETTING_AD -> {
                            loadAdvertising(params["params"] as? Map<*, *>, notifier)
                        }
                    }
                }
            })
        lego = builder.build().start()
        // Page actions from modules are routed to handleLegoAction once the instance has started.
        lego?.setActionListener {
            handleLegoAction(it)
        }
    }

    private fun handleLegoAction(event: ActionEvent) {
        if (destroyed()) {
            return
        }
        // A null action is dropped, and unknown actions match no branch and do nothing.
        val action = event.action ?: return
        when (action) {
            "withdrawOpenUnpaidPage" -> {
                WithdrawEditHelper.openUnpaidPage(this)
            }
            "openWithdrawResultPage" -> {
                WithdrawEditHelper.openWithdrawResultPage(this, event.data?.get("params") as? Map<*, *>)
            }
            "closeWithdrawEditPage" -> {
                finish()
            }
            "pbOpenH5Dialog" -> {
                // The nested params map is converted to string keys before it is passed to the
                // dialog helper.
                BindAccountHelper.openH5Dialog(this, (event.data?.get("params") as? Map<*, *>).toStringKeyMap())
            }
        }
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            openRulePage()
        }
        titleBar.setOnLeftClickListener {
            onBackClicked()
        }
        // A pull refresh re-fetches without the loading overlay; showContentState or
        // showErrorState later ends the header's refresh.
        refreshView.setOnRefreshListener {
            onRefreshRequested(it)
        }
        // A retry uses the default needLoading=true, so the loading overlay shows while fetching.
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refreshData()
            }
        })
    }

    private fun openRulePage() {
        withdrawInfo?.get("ruleUrl")?.let { url ->
            if (url is String && url.isNotEmpty()) {
                HBBalanceConfig.getRouteCallback()?.openUrl(this, url)
            }
        }
    }

    private fun onBackClicked() {
        finish()
    }

    private fun onRefreshRequested(it: RefreshLayout) {
        refreshData(false)
    }

    private fun initObserver() {
        // Replaces the injected withdrawal info and then refreshes Lego, so onModulesReady runs
        // again with the new map.
        withdrawMainVM.withdrawInfoLiveData.observe(this, Observer {
            withdrawInfo = it
            lego?.refresh(true)
        })
        // Any state other than SUCCESS shows the error view, and a null code becomes -1, the
        // network-error case.
        withdrawMainVM.apiStateLiveData.observe(this, Observer {
            if (it == ApiState.State.SUCCESS) {
                showContentState()
            } else {
                showErrorState(it.code ?: -1)
            }
        })
    }

    private fun setupRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun setupStatusBar() {
        // Makes the status bar transparent with dark font and pads it around the title bar; it is
        // destroyed in onDestroy.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * The ad is shown only if an ad callback is configured; with none, the safe call makes this a
     * no-op.
     */
    private fun showInterstitialAd(
        adId: String,
        notifier: DslNotifier?
    ) {
        //插屏
        HBBalanceConfig.getAdCallback()?.showInsertAd(
            this, adId,
            object : BalanceAdInsertEventListener() {})
    }

    /**
     * Both adId and adType must be non-empty. Only the "interstitial" type is acted on, and other
     * types are ignored.
     */
    private fun loadAdvertising(paramsMap: Map<*, *>?, notifier: DslNotifier?) {
        val map = paramsMap.toStringKeyMap()
        val adId = map["adId"] as? String
        val adType = map["adType"] as? String
        if (adId.isNullOrEmpty() || adType.isNullOrEmpty()) {
            PBLogger.w("WithdrawalMainActivity loadAdvertising adType=$adType adId=$adId")
            return
        }
        when (adType) {
            "interstitial" -> {
                showInterstitialAd(adId, notifier)
            }
        }

    }

    /**
     * Ends any pull refresh, hides loading and swaps to the state view. A token-invalid code shows
     * the token message with empty button text, -1 shows the network message with a refresh
     * button, and other codes show a business error with empty button text.
     */
    private fun showErrorState(errorCode: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        when {
            errorCode.isTokenInvalid() -> {
                glideToStateView(stateView, this, "https://assets.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_token_error))
                stateView.setFillBtnText("")
            }
            errorCode == -1 -> {
                glideToStateView(stateView, this, "https://assets.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
                stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
            else -> {
                glideToStateView(stateView, this, "https://assets.example/balance_common_empty.png")
                stateView.setDescText(getString(R.string.pb_withdrawal_business_error))
                stateView.setFillBtnText("")
            }
        }
    }

    /**
     * Undoes showErrorState, so a successful retry brings the content back.
     */
    private fun showContentState() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun showLoading() {
        loadingView?.showLoading()
    }

    private fun hideLoading() {
        loadingView?.closeLoading()
    }

    /**
     * Pull refresh and resume pass false; the state view's retry uses the default and shows the
     * overlay.
     */
    private fun refreshData(needLoading: Boolean = true) {
        if (needLoading) {
            showLoading()
        }
        withdrawMainVM.fetchWithdrawInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        dismissDialog()
        // Pairs the closing page event with the opening one sent in onCreate.
        if (isPageEventStarted) {
            WithdrawMainUbtTrack.pageEvent(false, fromPage)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The first resume follows onCreate, where Lego has already started loading, so it is
        // skipped. Later resumes re-fetch unless a floating window is showing.
        if (skipResumeRefresh) {
            //首次onResume不刷新数据
            skipResumeRefresh = false
        } else if (FloatingWindowManager.hasShowingWindow(this)) {
            //接口刷新时，已经存在弹窗的，丢弃本次刷新
            PBLogger.i("提现页onResume 但是有弹窗 忽略刷新")
        } else {
            refreshData(false)
        }
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference either way.
     */
    private fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * Merged into every module's data. Unlike buildSceneParams, it carries pageId instead of
     * scene.
     */
    private fun buildPageParams(): Map<String, Any> {
        val map = hashMapOf<String, Any>()
        map["fromPage"] = fromPage
        map["balanceSdkVersion"] = PBConstants.sdkVersion
        map["pageId"] = "platform_balance_withdraw"
        return map
    }

    /**
     * Sent as extra request parameters when Lego fetches the page.
     */
    private fun buildSceneParams(): Map<String, Any> {
        val map = hashMapOf<String, Any>()
        map["fromPage"] = fromPage
        map["balanceSdkVersion"] = PBConstants.sdkVersion
        map["scene"] = "balanceWithdraw"
        return map
    }

    companion object {

        /**
         * Matched against the "method" entry of custom events in onCustomEvent.
         */
        const val METHOD_SHOW_MARKETTING_AD = "pbShowMarketingAd"

    }

}
