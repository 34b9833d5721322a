/*
 * Hosts a withdrawal page whose body is a Lego-rendered module list, built from intent extras the
 * page will not open without. onCreate reads and checks those extras, then builds views, wires
 * listeners, observes the view model and sends an opening page event that onDestroy pairs with a
 * closing one. Before modules compose, each module's data is merged with the shared withdraw
 * parameters, and the card-and-amount module also receives the withdraw and auth maps. Lego
 * callbacks and view-model state both switch the page between loading, content and error views.
 * Reloads go through the view model from pull-to-refresh, the error button, and each resume after
 * the first unless a floating window is showing.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.helper.WithdrawEditHelper
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BusinessWithdrawMainUbtTrack
import com.cytavel.platform.balance.util.FloatingWindowManager
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.SizeUtil
import com.cytavel.platform.balance.util.getIntentInt
import com.cytavel.platform.balance.util.getIntentString
import com.cytavel.platform.balance.util.isContextDestroyed
import com.cytavel.platform.balance.util.isTokenErrorCode
import com.cytavel.platform.balance.util.setStateViewImage
import com.cytavel.platform.balance.util.toSafeMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.BusinessWithdrawMainVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 业务提现页面
 */
class BusinessWithdrawMainActivity : AppCompatActivity() {
    companion object Companion
    private var immersionBar: ImmersionBar? = null
    /**
     * Set only after the opening page event is sent, so onDestroy sends a closing event only when
     * an opening one exists; an early finish() from failed validation leaves it false.
     */
    private var isPageEventStarted = false
    private var loading: BalanceLoading? = null
    private var lego: Lego? = null

    /**
     * Both maps are handed to the card-and-amount module; balanceWithdrawInfo is replaced whenever
     * the view model publishes new withdraw info.
     */
    private var authInfo: Map<String, Any>? = null
    private var balanceWithdrawInfo: Map<String, Any>? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var identityType: Int? = null
    private var moneyType: Int? = null
    private var businessOperationCode: String? = null

    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.titleBar) }
    private val refreshView by lazy { findViewById<SmartRefreshLayout>(R.id.refreshView) }
    private val legoRv by lazy { findViewById<LegoRecyclerView>(R.id.lego_rv) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }

    /**
     * Lets onResume skip the resume that directly follows onCreate, where Lego has just started
     * its own load.
     */
    private var firstResume = true

    /**
     * Obtained through ViewModelProviders scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private val withdrawMainVM by lazy {
        ViewModelProviders.of(this)[BusinessWithdrawMainVM::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_business_withdraw_main)
        // The as? casts turn an extra of another type into null instead of throwing a
        // ClassCastException.
        authInfo = (intent.getSerializableExtra("authInfo") as? MutableMap<String, Any>).toSafeMap()
        balanceWithdrawInfo = (intent.getSerializableExtra("balanceWithdrawInfo") as? MutableMap<String, Any>).toSafeMap()
        fromPage = intent.getIntentString("fromPage")
        bizLineCode = intent.getIntentString("bizLineCode")
        identityType = intent.getIntentInt("identityType")
        moneyType = intent.getIntentInt("moneyType")
        businessOperationCode = intent.getIntentString("businessOperationCode")

        // Every required extra must be present and the strings non-empty; otherwise the page
        // closes before any view, listener or tracking setup.
        if (authInfo == null || balanceWithdrawInfo == null
            || bizLineCode.isNullOrEmpty() || businessOperationCode.isNullOrEmpty()
            || moneyType == null || identityType == null
        ) {
            finish()
            return
        }

        initViews()
        bindListeners()
        observeViewModel()
        BusinessWithdrawMainUbtTrack.pageEvent(true, fromPage)
        isPageEventStarted = true
    }

    private fun initViews() {
        initImmersionBar()
        loading = BalanceLoading(this)
        setupRefreshLayout()
        initLego()
        // This overlay stays up until showContentView or showErrorView hides it once Lego or the
        // view model reports a result.
        showLoading()
        (titleBar.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = SizeUtil.dp2px(this, 8)
    }

    private fun bindListeners() {
        titleBar.setOnLeftClickListener { finish() }
        // Pull-to-refresh reloads without the overlay because the refresh header already shows
        // progress; showContentView and showErrorView end it with finishRefresh.
        refreshView.setOnRefreshListener { loadData(needLoading = false) }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // The retry button reloads with the loading overlay, since needLoading defaults to
                // true.
                loadData()
            }
        })
    }

    private fun initImmersionBar() {
        // Makes the status bar transparent, pads titleBar below it and uses dark status icons;
        // released in onDestroy.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun setupRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        // Lets the header be dragged to twice its height.
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun observeViewModel() {
        // The new map is stored before refresh, so module data built in onModulesReady after this
        // point carries it.
        withdrawMainVM.withdrawInfoLiveData().observe(this) { data ->
            balanceWithdrawInfo = data
            lego?.refresh(true)
        }
        // Any state other than SUCCESS is treated as an error; a null code becomes -1, which shows
        // the network-error view with a retry button.
        withdrawMainVM.apiStateLiveData().observe(this) { state ->
            if (state == ApiState.State.SUCCESS) {
                showContentView()
            } else {
                showErrorView(state.code ?: -1)
            }
        }
    }

    private fun loadData(needLoading: Boolean = true) {
        if (needLoading) {
            showLoading()
        }
        // Results arrive only through the two observers set in observeViewModel.
        withdrawMainVM.fetchWithdrawInfo(bizLineCode, moneyType, identityType)
    }

    private fun initLego() {
        // Page cache is off and the footer hidden; the scene parameters travel with Lego's own
        // request.
        lego = PlatformLego.Builder(legoRv)
            .setPageKey("LEGO_BUSINESS_ALPHAPAY_WITHDRAW")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(buildSceneParams())
            .setCallBack(object : ExtensionCallBack() {
                override fun onFetchDataSuccess() {
                    if (isContextDestroyed()) return
                    PBLogger.info("业务提现页 onFetchDataSuccess")
                    showContentView()
                }

                override fun onFetchDataFailed(code: Int, msg: String?) {
                    if (isContextDestroyed()) return
                    PBLogger.error("业务提现页 onFetchDataFailed code=$code msg=$msg")
                    // Only token error codes pass through; any other code, for example 500,
                    // collapses to -1, so the user sees the retry view rather than the
                    // business-error view.
                    showErrorView(if (code.isTokenErrorCode()) code else -1)
                }

                // Runs before composition and replaces each moduleData with a new LinkedHashMap.
                // The module's own entries go in first, then the page's withdraw parameters
                // overwrite any matching keys, such as bizLineCode, and the card module's extras
                // are added last.
                override fun onModulesReady(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    PBLogger.info("业务提现页 beforeCompose size=${modules?.size}")
                    modules?.forEach { module ->
                        val params = LinkedHashMap<String, Any?>().apply {
                            putAll((module.moduleData as? MutableMap<String, Any>).toSafeMap())
                            putAll(buildWithdrawParams())
                            // 卡片与金额模块额外带上提现信息和授权信息
                            if (module.moduleKey == "LEGO_BUSINESS_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT") {
                                put("balanceWithdrawInfo", balanceWithdrawInfo)
                                put("authInfo", authInfo)
                            }
                        }
                        module.moduleData = params
                    }
                }

                // Adds nothing beyond the base handling.
                override fun onCustomEvent(moduleKey: String?, params: Map<String, Any>, notifier: DslNotifier) {
                    super.onCustomEvent(moduleKey, params, notifier)
                }
            })
            .build()
            .load()

        // Actions raised by modules are ignored once the activity is destroyed, and unknown
        // actions are dropped.
        lego?.setActionListener { actionEvent ->
            if (isContextDestroyed()) return@setActionListener
            when (actionEvent.action) {
                "pbOpenH5Dialog" -> {
                    val params = actionEvent.data?.get("params") as? MutableMap<String, Any>
                    BindAccountHelper.openH5Dialog(this, params.toSafeMap())
                }

                "closeWithdrawEditPage" -> {
                    finish()
                }

                "openWithdrawResultPage" -> {
                    val params = actionEvent.data?.get("params") as? MutableMap<String, Any>
                    WithdrawEditHelper.openWithdrawResultPage(this, params)
                }

                else -> {}
            }
        }
    }

    /**
     * Matches buildSceneParams except for the last entry, pageId here versus scene there; these
     * values go into module data, while the scene ones go with the Lego request.
     */
    private fun buildWithdrawParams(): MutableMap<String, Any?> {
        return hashMapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode,
            "pageId" to "business_balance_withdraw"
        )
    }

    private fun buildSceneParams(): MutableMap<String, Any?> {
        return hashMapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode,
            "scene" to "balanceWithdraw"
        )
    }

    fun showLoading() {
        loading?.showLoading()
    }

    fun hideLoading() {
        loading?.closeLoading()
    }

    private fun showContentView() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.setVisibility(View.VISIBLE)
        stateView.setVisibility(View.GONE)
    }

    /**
     * Picks one of three views. A token error shows the token message with empty button text. A
     * code of -1 shows the network message and a refresh button that calls loadData. Any other
     * code shows the empty image and the business error text with empty button text.
     */
    private fun showErrorView(errorCode: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.setVisibility(View.GONE)
        stateView.setVisibility(View.VISIBLE)
        when {
            errorCode.isTokenErrorCode() -> {
                stateView.setStateViewImage(this, "https://assets.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_token_error))
                stateView.setFillBtnText("")
            }

            errorCode == -1 -> {
                stateView.setStateViewImage(this, "https://assets.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
                stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }

            else -> {
                stateView.setStateViewImage(this, "https://assets.example/balance_common_empty.png")
                stateView.setDescText(getString(R.string.pb_withdrawal_business_error))
                stateView.setFillBtnText("")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // Sends the closing event only if onCreate got far enough to send the opening one.
        if (isPageEventStarted) {
            BusinessWithdrawMainUbtTrack.pageEvent(false, fromPage)
        }
    }

    override fun onResume() {
        super.onResume()
        // 首次 onResume 不刷新
        if (firstResume) {
            firstResume = false
            return
        }
        // A resume while a floating window is showing for this activity does not reload the page.
        if (FloatingWindowManager.hasShowingWindow(this)) {
            PBLogger.info("业务提现页onResume 但是有弹窗 忽略刷新")
            return
        }
        // A silent reload; the page updates through the view-model observers.
        loadData(needLoading = false)
    }

}
