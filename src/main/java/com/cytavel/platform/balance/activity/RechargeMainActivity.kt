/*
 * Hosts the balance recharge page, whose content a Lego engine renders into the recycler view for
 * the page key it is built with. onCreate reads the fromPage extra, styles the status bar, builds
 * and starts the engine, then shows a loading dialog. The engine's callbacks later switch the
 * screen between the list and a state view. fromPage and the SDK version are sent as request
 * parameters and extras, and are added to the amount module's data. A failed load shows a state
 * view whose button reloads through refresh, and page enter and leave are tracked in onCreate and
 * onDestroy.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.ubt.RechargeMainUbtTrack
import com.cytavel.platform.balance.util.JsonUtils
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.isActivityDestroyed
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadStateImage
import com.cytavel.platform.balance.util.toAnyMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * 余额充值 - Lego 渲染入口
 *
 * pageKey = LEGO_ALPHAPAY_RECHARGE
 */
@RouterUri(path = ["/balance_recharge/v2"])
class RechargeMainActivity : AppCompatActivity() {

    /**
     * Kept so onDestroy can release the status-bar setup made in initStatusBar.
     */
    private var immersionBar: ImmersionBar? = null

    private val titleBar: HMUITopBarNew by lazy { findViewById(R.id.titleBar) }
    private val stateView: HMUIStateView by lazy { findViewById(R.id.state_view) }
    private val legoRv: LegoRecyclerView by lazy { findViewById(R.id.lego_rv) }
    private var loading: BalanceLoading? = null
    /**
     * Stays empty when the intent has no fromPage extra; it must be set before initLego runs,
     * because the engine copies it when built.
     */
    private var fromPage: String = ""

    /**
     * Stays null until initLego builds and starts the engine; refresh does nothing while it is
     * null.
     */
    private var lego: Lego? = null

    private fun initLego() {
        legoRv ?: return
        // Page cache and footer are turned off, and the same two-entry map goes both to the
        // request and to the extras.
        lego = PlatformLego.Builder(legoRv)
            .setPageKey("LEGO_ALPHAPAY_RECHARGE")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(
                hashMapOf(
                    "fromPage" to fromPage,
                    "balanceSdkVersion" to PBConstants.sdkVersion
                )
            )
            .setExtras(
                hashMapOf(
                    "fromPage" to fromPage,
                    "balanceSdkVersion" to PBConstants.sdkVersion
                )
            )
            .setCallBack(object : ExtensionCallBack() {
                // Both callbacks return early once the activity is gone, so a late response does
                // not touch released views.
                override fun onFetchDataSuccess() {
                    if (isActivityDestroyed()) return
                    PBLogger.info("RechargeMainActivity onFetchDataSuccess")
                    showContent()
                }

                override fun onFetchDataFailed(reason: Int, msg: String?) {
                    if (isActivityDestroyed()) return
                    PBLogger.error("RechargeMainActivity onFetchDataFailed code=$reason msg=$msg")
                    showError(reason)
                }


                // Rebuilds only the amount module's data as a new mutable map. Because the two put
                // calls come after putAll, a server key named fromPage is replaced. For example,
                // {"amounts": [...]} with fromPage "wallet" becomes {"amounts": [...], "fromPage":
                // "wallet", "balanceSdkVersion": ...}.
                override fun onModulesReady(list: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    list?.forEach {
                        if (it.moduleKey == "LEGO_ALPHAPAY_RECHARGE_AMOUNT") {
                            it.moduleData = mutableMapOf<String, Any>().apply {
                                putAll((it.moduleData as? Map<*, *>).toAnyMap())
                                put("fromPage", fromPage)
                                put("balanceSdkVersion", PBConstants.sdkVersion)
                            }
                        }
                    }
                }

                // Keeps the base handling and only adds a log line with the event params as JSON.
                override fun onCustomEvent(moduleKey: String?, params: Map<String, Any>, notifier: DslNotifier) {
                    super.onCustomEvent(moduleKey, params, notifier)
                    PBLogger.info("RechargeMainActivity onDslCallNativePro params=${JsonUtils.toJson(params)}")
                }
            }).build().start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_recharge_main)
        // A null extra becomes an empty string, so the request maps and tracking never receive
        // null.
        fromPage = intent.getStringExtra("fromPage") ?: ""
        // initViews runs initStatusBar and initLego before showLoading, so the dialog opens after
        // the engine has been started.
        initViews()
        initListeners()
        initData()
        RechargeMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The leave event is sent with the same fromPage as the enter event in onCreate.
        immersionBar?.destroy()
        RechargeMainUbtTrack.pageEvent(false, fromPage)
    }

    private fun initListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }
        // The fill button is the state view's retry action, and it only has a label for non-token
        // errors.
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refresh()
            }
        })
    }

    private fun initData() {

    }

    private fun initViews() {
        initStatusBar()
        loading = BalanceLoading(this)
        initLego()
        showLoading()
    }

    /**
     * Only the state-view button calls this, with the default showLoading of true, so a retry
     * always reopens the loading dialog.
     */
    private fun refresh(showLoading: Boolean = true) {
        if (showLoading) showLoading()
        lego?.refresh(false)
    }

    fun showLoading() {
        loading?.showLoading()
    }

    fun hideLoading() {
        loading?.closeLoading()
    }


    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true) // 状态栏字体是深色
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Hides the list and shows the state view; the error code decides whether the page offers a
     * retry.
     */
    private fun showError(errCode: Int) {
        hideLoading()
        legoRv.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        if (errCode.isTokenError) {
            stateView.loadStateImage(
                this,
                "https://cdn.example/balance_common_error.webp"
            )
            stateView.setDescText(getString(R.string.pb_token_error))
            // For token errors the button text is set empty, while other failures get a refresh
            // label whose click runs refresh.
            stateView.setFillBtnText("")
        } else {
            stateView.loadStateImage(
                this,
                "https://cdn.example/balance_common_empty.png"
            )
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    /**
     * Does the reverse of showError, so whichever callback came last decides which view is
     * visible.
     */
    private fun showContent() {
        hideLoading()
        legoRv.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    companion object

}
