/*
 * Hosts the tenant withdrawal home page, whose content is laid out by a Lego module list in a
 * pull-to-refresh container, with a state view shown in its place on failure. onCreate reads the
 * auth and withdrawal-info maps from the intent and then wires views, listeners and the ViewModel
 * in that order. Lego loads the first data itself, and each module gets the page parameters, with
 * the card-and-amount module also getting both maps. Later reloads (pull, retry button, returning
 * to the page) go through the ViewModel, whose new withdrawal info replaces the field before Lego
 * is refreshed. A loading dialog, the refresh header and the two visibility states are settled by
 * showContent or showErrorState on every outcome.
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
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.helper.BindAccountHelper
import com.cytavel.platform.balance.helper.WithdrawEditHelper
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.TenantWithdrawMainUbtTrack
import com.cytavel.platform.balance.util.FloatingWindowManager
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.SizeUtil
import com.cytavel.platform.balance.util.getSafeStringExtra
import com.cytavel.platform.balance.util.isFinish
import com.cytavel.platform.balance.util.isLegoTokenCode
import com.cytavel.platform.balance.util.setIconUrl
import com.cytavel.platform.balance.util.toStringKeyMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.TenantWithdrawMainVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 租户提现首页
 */
class TenantWithdrawMainActivity: AppCompatActivity() {

    companion object

    private val titleBar: HMUITopBarNew by lazy { findViewById(R.id.titleBar) }
    private val refreshView: SmartRefreshLayout by lazy { findViewById(R.id.refreshView) }
    private val legoRv: LegoRecyclerView by lazy { findViewById(R.id.lego_rv) }
    private var lego: Lego? = null
    private var loading: BalanceLoading? = null
    private val stateView: HMUIStateView by lazy { findViewById(R.id.state_view) }
    /**
     * Required: if either this or balanceWithdrawInfo is null after conversion, onCreate finishes
     * the page before any view is set up.
     */
    private var authInfo: Map<String, Any?>? = null
    /**
     * The first onResume follows onCreate, whose Lego start already loads data, so that resume
     * must not trigger a second load.
     */
    private var isFirstResume = true
    /**
     * Set only after the start page event is sent, so onDestroy sends the matching end event only
     * when a start was sent; a page that finished early in onCreate sends neither.
     */
    private var isPageEventStarted = false
    /**
     * Replaced by every ViewModel update; the card module and the rule link both read the current
     * value.
     */
    private var balanceWithdrawInfo: Map<String, Any?>? = null
    private var fromPage: String? = null
    private val withdrawMainVM by lazy {
        ViewModelProviders.of(this).get(TenantWithdrawMainVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_tenant_withdraw_main)
        authInfo = (intent.getSerializableExtra("authInfo") as? Map<*, *>).toStringKeyMap()
        balanceWithdrawInfo = (intent.getSerializableExtra("balanceWithdrawInfo") as? Map<*, *>).toStringKeyMap()
        fromPage = intent.getSafeStringExtra("fromPage")
        // Bails out before setupViews, so views, Lego and immersionBar stay uninitialised for this
        // case.
        if (authInfo == null || balanceWithdrawInfo == null) {
            this.finish()
            return
        }
        setupViews()
        bindListeners()
        observeViewModel()
        TenantWithdrawMainUbtTrack.pageEvent(true, fromPage)
        isPageEventStarted = true
    }

    private fun setupViews() {
        initStatusBar()
        loading = BalanceLoading(this)
        initRefreshLayout()
        initLego()
        // Shown after Lego has started its load; the fetch callbacks close it through showContent
        // or showErrorState.
        showLoading()
        val ruleUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
        // The right-hand rule text is blanked when there is no rule URL, and openRulePage checks
        // the same key again before opening anything.
        if (ruleUrl.isNullOrEmpty()) {
            titleBar.setRightText("")
        } else {
            titleBar.setRightText(getString(R.string.pb_withdrawal_main_right_txt))
        }
        (titleBar.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            bottomMargin = SizeUtil.dp2px(this@TenantWithdrawMainActivity, 8)
        }
    }

    private fun initLego() {
        this.lego = PlatformLego.Builder(legoRv)
            .setPageKey("LEGO_TENANT_ALPHAPAY_WITHDRAW")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(buildLegoParams())
            .setCallBack(object : ExtensionCallBack() {
                // Runs before modules are composed and reads the fields as they are at that
                // moment, so later runs pick up a replaced balanceWithdrawInfo.
                override fun onModulesReady(
                    modules: MutableList<ModuleEntity>?,
                    legoDataSource: LegoDataSource
                ) {
                    PBLogger.info("租户提现页 beforeCompose size=${modules?.size}")
                    modules?.forEach { module ->
                        val dataMap = mutableMapOf<String, Any?>()
                        // Each module's data is copied into a new mutable map, so the module's
                        // original map is not changed.
                        dataMap.putAll((module.moduleData as? Map<*, *>).toStringKeyMap())
                        // Page parameters are merged after the module data, so on a shared key
                        // they win; a module carrying "pageId" of "X" ends with
                        // "TENANT_ALPHAPAY_WITHDRAW".
                        dataMap.putAll(buildPageParams())
                        if (module.moduleKey == "LEGO_TENANT_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT") {
                            dataMap.put("balanceWithdrawInfo", this@TenantWithdrawMainActivity.balanceWithdrawInfo)
                            dataMap.put("authInfo", this@TenantWithdrawMainActivity.authInfo)
                        }
                        module.moduleData = dataMap
                    }
                }

                override fun onCustomEvent(moduleKey: String?, params: Map<String, Any>, notifier: DslNotifier) {
                    super.onCustomEvent(moduleKey, params, notifier)
                }

                override fun onFetchDataSuccess() {
                    if (isFinish()) return
                    PBLogger.info("租户提现页 onFetchDataSuccess")
                    this@TenantWithdrawMainActivity.showContent()
                }

                override fun onFetchDataFailed(errorCode: Int, errorMsg: String?) {
                    if (isFinish()) return
                    PBLogger.error("租户提现页 onFetchDataFailed code=$errorCode msg=$errorMsg")
                    // Any code that is not a token code becomes -1, so a failed Lego fetch shows
                    // either the token error or the network error with its refresh button, never
                    // the business-error state.
                    this@TenantWithdrawMainActivity.showErrorState(if (errorCode.isLegoTokenCode()) errorCode else -1)
                }

            })
            .build().start()
        this.lego?.setActionListener {
            this.handleActionEvent(it)
        }
    }

    private fun handleActionEvent(event: ActionEvent) {
        if (isFinish()) {
            return
        }
        // Actions other than these two are ignored.
        when (event.action) {
            "pbOpenH5Dialog" -> {
               BindAccountHelper.openH5Dialog(this,
                   (event.data?.get("params") as? Map<*, *>).toStringKeyMap())
            }
            "openWithdrawResultPage" -> {
                WithdrawEditHelper.jumpToResultPage(this, event.data?.get("params") as? Map<*, *>)
            }
        }
    }

    private fun observeViewModel() {
        withdrawMainVM.getWithdrawInfoData().observe(this) {
            // Stored before the refresh so that the module data built afterwards carries the new
            // map.
            this.balanceWithdrawInfo = it
            lego?.refresh(true)
        }
        withdrawMainVM.getApiState().observe(this) { state ->
            if (state == ApiState.State.SUCCESS) {
                showContent()
            } else {
                // A null code falls back to -1, the network-error case; a non-null code that is
                // neither a token code nor -1 shows the business-error state with no button.
                showErrorState(state.code ?: -1)
            }
        }
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            openRulePage()
        }
        titleBar.setOnLeftClickListener {
            this@TenantWithdrawMainActivity.finish()
        }
        refreshView.setOnRefreshListener {
            // No loading dialog here, since the pull-to-refresh header already shows progress and
            // is closed by finishRefresh in either result state.
            loadData(false)
        }
        stateView.setOnFillBtnClickListener {
            loadData()
        }
    }

    /**
     * Merged into every module's data; differs from buildLegoParams only in the third key.
     */
    private fun buildPageParams(): Map<String, Any?> {
        return hashMapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "pageId" to "TENANT_ALPHAPAY_WITHDRAW"
        )
    }

    /**
     * Sent with the Lego request, carrying "scene" where the module data carries "pageId".
     */
    private fun buildLegoParams(): Map<String, Any?> {
        return hashMapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "scene" to "balanceWithdraw"
        )
    }

    /**
     * Reloads through the ViewModel rather than Lego; the result comes back through the two
     * LiveData observers.
     */
    private fun loadData(needLoading: Boolean = true) {
        if (needLoading) {
            showLoading()
        }
        withdrawMainVM.refreshWithdrawInfo()
    }


    private fun openRulePage() {
        val rulUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
        if (!rulUrl.isNullOrEmpty()) {
            val openHelper = HBBalanceConfig.getRouteCallback()
            openHelper?.openUrl(this, rulUrl)
        }
    }

    private fun initRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun showContent() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    /**
     * All three cases first end any refresh and close the loading dialog, then swap the content
     * for the state view; only the -1 case offers a retry button, whose click runs loadData with
     * the loading dialog.
     */
    private fun showErrorState(errCode: Int) {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        when {
            errCode.isLegoTokenCode() -> {
                stateView.setIconUrl(this, "https://resource.cdn.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_token_error))
                stateView.setFillBtnText("")
            }
            errCode == -1 -> {
                stateView.setIconUrl(this, "https://resource.cdn.example/balance_common_error.webp")
                stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
                stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
            else -> {
                stateView.setIconUrl(this, "https://resource.cdn.example/balance_common_empty.png")
                stateView.setDescText(getString(R.string.pb_withdrawal_business_error))
                stateView.setFillBtnText("")
            }
        }
    }

    fun showLoading() {
       loading?.showLoading()
    }

    fun hideLoading() {
        loading?.closeLoading()
    }

    /**
     * immersionBar is still null when onCreate returned early, hence the safe call.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        if (isPageEventStarted) {
            TenantWithdrawMainUbtTrack.pageEvent(false, fromPage)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // When a floating window is present the refresh is skipped and the page keeps its
            // current data.
            if (FloatingWindowManager.isFloatingWindowExist(this)) {
                PBLogger.info("租户提现页onResume 但是有弹窗 忽略刷新")
            } else {
                // Silent refresh on each later return to the page, with no loading dialog.
                this.loadData(needLoading = false)
            }
        }
    }

    /**
     * Assigned only in initStatusBar and released in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null

    private fun initStatusBar() {
        // Must run after setContentView, since it looks up titleBar to make room for the
        // transparent status bar.
        this.immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        this.immersionBar?.init()
    }

}
