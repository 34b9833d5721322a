/*
 * Shows a tenant balance page whose body is a server-driven Lego list inside a pull-to-refresh
 * layout, with a loading overlay and an error state view as alternatives. onCreate reads fromPage,
 * sets up the status bar, refresh header and Lego engine, then shows loading until the Lego
 * callback reports success or failure. As modules arrive, each module's data is merged with page
 * parameters, and the amount module's data is kept in accountData so tracking events can read
 * "accountBalance". A view model supplies detail-url entries. When it has entries, the title bar's
 * right text either routes straight to the single entry or opens a popup menu for several. Resumes
 * after the first reload both sources.
 */
package com.cytavel.platform.balance.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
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
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.PlatformLego
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.helper.BalanceWithdrawHelper
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.ubt.TenantBalanceMainUbtTrack
import com.cytavel.platform.balance.util.DeviceUtils
import com.cytavel.platform.balance.util.JsonUtils
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.isFinishingOrDestroyed
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadStateImage
import com.cytavel.platform.balance.util.toSafeMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

@RouterUri(path = ["/tenant_wallet_balance"])
class TenantBalanceMainActivity : AppCompatActivity() {

    companion object {
        /**
         * Page key handed to the Lego builder. It is separate from the "TENANT_ALPHAPAY_BALANCE"
         * page id used in module data and detail-url requests.
         */
        private const val PAGE_KEY = "LEGO_TENANT_ALPHAPAY_BALANCE"
    }

    private var immersionBar: ImmersionBar? = null
    private var fromPage: String? = null
    /**
     * These lazy lookups resolve on first access, so they must not be read before setContentView
     * runs in onCreate.
     */
    private val titleBar by lazy { findViewById<HMUITopBarNew>(R.id.titleBar) }
    private val refreshView by lazy { findViewById<SmartRefreshLayout>(R.id.refreshView) }
    private val legoRecyclerView by lazy { findViewById<LegoRecyclerView>(R.id.lego_rv) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    private var lego: Lego? = null
    private var loading: BalanceLoading? = null
    /**
     * Separates the first onResume, which only loads detail urls because initLego has already
     * started the Lego fetch, from later resumes that reload everything.
     */
    private var firstResume = true
    /**
     * Holds the merged data of the module keyed LEGO_TENANT_ALPHAPAY_BALANCE_AMOUNT. It is null
     * until modules are ready, or when that module is absent or its data is not a map.
     */
    private var accountData: Map<Any?, Any>? = null

    private val viewModel: DetailUrlVM by lazy {
        ViewModelProviders.of(this)
            .get(DetailUrlVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_tenant_balance_main)
        // Order matters here: initData must set fromPage before initLego calls buildLegoParams and
        // before the page event below reads it.
        initData()
        initViews()
        bindListeners()
        observeData()

        TenantBalanceMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // Paired with the pageEvent(true, ...) call in onCreate. Both use the same fromPage.
        TenantBalanceMainUbtTrack.pageEvent(false, fromPage)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            viewModel.loadDetailUrls("TENANT_ALPHAPAY_BALANCE", null, null, null)
        } else {
            // Any return to the page, for example from a routed detail or withdrawal screen,
            // reloads with the loading overlay shown.
            refresh(true)
        }
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            onRightTextClick()
        }
        titleBar.setOnLeftClickListener {
            onLeftClick()
        }
        // Passes false because the refresh header already shows progress during a pull.
        refreshView.setOnRefreshListener {
            onRefresh(it)
        }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Retry from the error view goes through refresh(), which shows loading by
                // default.
                refresh()
            }
        })
    }

    private fun observeData() {
        val data = viewModel.getDetailUrlLiveData()
        data.observe(this, Observer {
            // An empty string is set when there are no entries. onRightTextClick returns early in
            // that same case.
            val text = if (it.isNullOrEmpty()) {
                ""
            } else {
                getString(R.string.pb_balance_main_right)
            }
            titleBar.setRightText(text)
        })
    }

    private fun initData() {
        // The router URI query parameter takes priority. The intent extra is used only when it is
        // missing or empty.
        val stringExtra = intent.data?.getQueryParameter("fromPage")
        this.fromPage = stringExtra
        if (fromPage.isNullOrEmpty()) {
            this.fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initStatusBar()
        loading = BalanceLoading(this)
        initRefreshView()
        initLego()

        // The overlay stays up until onFetchDataSuccess or onFetchDataFailed calls showContent or
        // showError.
        showLoading()
    }

    private fun initRefreshView() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2F)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .titleBar(titleBar)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Same entries as buildLegoParams plus pageId. They are merged into every module's data after
     * its own entries, so these values overwrite keys of the same name.
     */
    private fun buildPageParams(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("fromPage", fromPage)
            put("balanceSdkVersion", PBConstants.sdkVersion)
            put("pageId", "TENANT_ALPHAPAY_BALANCE")
        }
    }

    /**
     * Sent as extra request parameters with the Lego fetch.
     */
    private fun buildLegoParams(): Map<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("fromPage", fromPage)
            put("balanceSdkVersion", PBConstants.sdkVersion)
        }
    }

    private fun initLego() {
        this.lego = PlatformLego.Builder(legoRecyclerView)
            .setPageKey(PAGE_KEY)
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(buildLegoParams())
            .setCallBack(object : ExtensionCallBack() {
                override fun onFetchDataSuccess() {
                    // Callbacks can arrive after the activity has started finishing. The guard
                    // keeps them from touching views then.
                    if (isFinishingOrDestroyed()) return
                    PBLogger.info("租户余额 onFetchDataSuccess")
                    showContent()
                }

                override fun onFetchDataFailed(code: Int, msg: String?) {
                    if (isFinishingOrDestroyed()) return
                    PBLogger.error("租户余额 onFetchDataFailed code=$code msg=$msg")
                    showError(code)
                }

                override fun onModulesReady(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    // Each module's data is copied into a fresh LinkedHashMap, and page params are
                    // put on top. For example, {"fromPage":"x","amount":"5"} with fromPage "home"
                    // becomes
                    // {"fromPage":"home","amount":"5","balanceSdkVersion":...,"pageId":"TENANT_ALPHAPAY_BALANCE"}.
                    modules?.forEach {
                        val newData = LinkedHashMap<Any?, Any?>()
                        @Suppress("UNCHECKED_CAST")
                        newData.putAll((it.moduleData as? Map<Any?, Any?>).toSafeMap())
                        newData.putAll(buildPageParams())
                        it.moduleData = newData
                    }
                    @Suppress("UNCHECKED_CAST")
                    this@TenantBalanceMainActivity.accountData = modules?.find {
                        it.moduleKey == "LEGO_TENANT_ALPHAPAY_BALANCE_AMOUNT"
                    }?.moduleData as? Map<Any?, Any>
                    PBLogger.info("租户余额 数据组装之后 ${JsonUtils.toJson(modules?.map { it.moduleData })}")
                }
            })
            .build().start()

        // Registered after start(), so actions are only handled once this line has run.
        lego?.setActionListener {
            onActionEvent(it)
        }
    }

    private fun onActionEvent(actionEvent: ActionEvent) {
        if (isFinishingOrDestroyed()) return
        // Only this action is handled; every other action is ignored. The "params" entry is passed
        // on as null when it is absent or not a map.
        if (actionEvent.action == "pbOpenBalanceWithdrawalPage") {
            @Suppress("UNCHECKED_CAST")
            BalanceWithdrawHelper.openWithdrawPage(this, actionEvent.data?.get("params") as? Map<Any?, Any?>)
        }
    }

    private fun onRightTextClick() {
        val detailUrlList = viewModel.getDetailUrlLiveData().value
        if (detailUrlList.isNullOrEmpty()) return
        doRightClickAction(detailUrlList)
    }

    private fun onLeftClick() {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        refresh(false)
    }

    private fun refresh(needLoading: Boolean = true) {
        if (needLoading) {
            showLoading()
        }
        // Detail urls are reloaded alongside Lego so the right text stays in step with the
        // content.
        lego?.reload(true)
        viewModel.loadDetailUrls("TENANT_ALPHAPAY_BALANCE", null, null, null)
    }

    private fun showLoading() {
        loading?.showLoading()
    }

    private fun showContent() {
        // Ends any pull-to-refresh in progress. Both success and error paths need this, or the
        // header would keep spinning.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.setVisibility(View.VISIBLE)
        stateView.setVisibility(View.GONE)
    }

    private fun showError(errorCode: Int) {
        refreshView.finishRefresh()
        hideLoading()

        refreshView.setVisibility(View.GONE)
        stateView.setVisibility(View.VISIBLE)
        // Token errors get their own message and an empty button text in place of the retry label.
        if (errorCode.isTokenError()) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        stateView.loadStateImage(
            this,
            "https://resource.cdn.example/balance_common_error.webp"
        )
    }

    private fun hideLoading() {
        loading?.closeLoading()
    }

    private fun doRightClickAction(detailUrlList: List<DetailUrlData>?) {
        if (detailUrlList.isNullOrEmpty()) return
        // Routes only non-empty urls, and only when a route callback has been configured.
        val routerBlock: (String?) -> Unit = {
            if (it?.isNotEmpty() == true) {
                HBBalanceConfig.getRouteCallback()?.onRoute(this, it)
            }
        }
        val balance = accountData?.get("accountBalance") as? String
        TenantBalanceMainUbtTrack.detailBtnOrClick(balance)
        // A single entry routes directly, with no menu shown.
        if (detailUrlList.size == 1) {
            routerBlock(detailUrlList[0].detailUrl)
            return
        }
        val itemList = ArrayList<MenuAdapter.MenuItemEntity>()
        for (data in detailUrlList) {
            itemList += MenuAdapter.MenuItemEntity().also {
                it.iconUrl = data.iconUrl
                it.name = data.title
            }
        }
        val menuListView = MenuListView(this)
        menuListView.setDataList(itemList)

        val window = PopupWindow(menuListView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a transparent background drawable set, outside touches can dismiss the popup.
        window.isOutsideTouchable = true
        // The content is measured up front because its measuredWidth is needed for the offset
        // before the popup is shown. The width and height are WRAP_CONTENT, so both specs are
        // UNSPECIFIED.
        window.contentView.measure(toMeasureSpec(window.width), toMeasureSpec(window.height))
        // Right-aligns the menu under the title bar. For example, with a title bar 1080px wide, a
        // menu 300px wide, and 12dp equal to 36px, hOff is 744, leaving the menu's right edge 36px
        // inside the bar. vOff lifts the menu 5dp so it overlaps the bar's bottom edge.
        val hOff = titleBar.width - window.contentView.measuredWidth - DeviceUtils.dp2px(this, 12F)
        val vOff = -DeviceUtils.dp2px(this, 5F)
        window.showAsDropDown(titleBar, hOff, vOff, Gravity.START)
        val exposeBalance = accountData?.get("accountBalance") as? String
        TenantBalanceMainUbtTrack.detailPopExpose(exposeBalance)

        menuListView.setListener(object : MenuListView.ItemClickListener {
            override fun onItemClick(position: Int) {
                window.dismiss()
                // position indexes detailUrlList directly, because itemList was built one-to-one
                // in the same order.
                routerBlock(detailUrlList[position].detailUrl)
                val title = detailUrlList[position].title
                val clickBalance = accountData?.get("accountBalance") as? String
                TenantBalanceMainUbtTrack.detailItemBtnClick(title, clickBalance)
            }
        })

    }

    private fun toMeasureSpec(menuSize: Int): Int {
        // WRAP_CONTENT maps to UNSPECIFIED. Any other value is treated as an exact pixel size.
        val mode = if (menuSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(menuSize), mode)
    }
}
