/*
 * Shows a corporate balance page made of server-driven Lego modules inside a pull-to-refresh
 * layout, plus a title-bar action that opens detail links. onCreate reads routing parameters and
 * finishes at once if required ones are missing; otherwise it builds the views, starts the Lego
 * load, wires listeners and observes the detail-link LiveData. Lego callbacks switch the screen
 * between content and an error state view, and onModulesReady merges page parameters into every
 * module's data. The first onResume fetches only detail links, while each later resume reloads
 * both Lego and links. A right-text click routes straight to a single link or shows a popup menu
 * under the title bar.
 */
package com.cytavel.platform.balance.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.cytavel.platform.balance.ubt.BusinessBalanceMainUbtTrack
import com.cytavel.platform.balance.util.DeviceUtils
import com.cytavel.platform.balance.util.PBLogger
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.util.isActivityInvalid
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.showStateImage
import com.cytavel.platform.balance.util.toStringMap
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * @des 对公结余主页
 *
 *  跳转路径：/business_wallet_balance
 *
 *  参数：fromPage、title、bizLineCode、moneyType、identityType、businessOperationCode，
 *  其中 bizLineCode、businessOperationCode、moneyType、identityType 缺失时直接关闭页面
 */
 @RouterUri(path = ["/business_wallet_balance"])
class BusinessBalanceMainActivity : AppCompatActivity() {

    private var immersionBar: ImmersionBar? = null
    /**
     * Set only after the start page event is sent, so onDestroy sends the end event only when
     * onCreate got past the parameter check.
     */
    private var isPageEventStarted = false
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    /**
     * Null means the intent gave no usable value; onCreate treats null here, like a null
     * moneyType, as a reason to close the page.
     */
    private var identityType: Int? = null
    private var moneyType: Int? = null
    private var businessOperationCode: String? = null
    private var title: String? = null

    /**
     * Built in initLego and left null if onCreate finished early, which is why loadData uses a
     * safe call.
     */
    private var lego: Lego? = null
    private var loading: BalanceLoading? = null

    /**
     * These views are resolved on first access, so they must not be touched before setContentView
     * runs in onCreate.
     */
    private val titleBarView by lazy { findViewById<HMUITopBarNew>(R.id.titleBar) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshView) }
    private val legoRecyclerView by lazy { findViewById<LegoRecyclerView>(R.id.lego_rv) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    /**
     * Scoped to this activity, so the same DetailUrlVM and its LiveData survive for the activity's
     * whole lifetime.
     */
    private val detailUrlVM by lazy { ViewModelProviders.of(this).get(DetailUrlVM::class.java) }
    // 余额金额模块的moduleData
    private var moduleParams: Map<*, *>? = null
    // 第一次进入
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_business_balance_main)

        fromPage = getStringParam(intent, "fromPage")
        title = getStringParam(intent, "title")
        bizLineCode = getStringParam(intent, "bizLineCode")
        identityType = getIntParam(intent, "identityType")
        moneyType = getIntParam(intent, "moneyType")
        businessOperationCode = getStringParam(intent, "businessOperationCode")

        // bizLineCode and businessOperationCode must be non-empty, while moneyType and
        // identityType need only be non-null. The early return skips view setup and the page-start
        // event, so isPageEventStarted stays false.
        if (bizLineCode.isNullOrEmpty() || businessOperationCode.isNullOrEmpty() || moneyType == null || identityType == null) {
            finish()
            return
        }

        // initView runs initLego, which already calls load, so the first Lego request is in flight
        // before the listeners and the observer are attached.
        initView()
        bindListeners()
        observeData()

        BusinessBalanceMainUbtTrack.pageEvent(true, fromPage)
        isPageEventStarted = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when onCreate finished before initStatusBar ran.
        immersionBar?.destroy()

        if (isPageEventStarted) {
            BusinessBalanceMainUbtTrack.pageEvent(false, fromPage)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes right after onCreate, where the Lego load has already started, so
        // only the detail links are fetched. Each later resume, such as returning from a routed
        // page, reloads through loadData.
        if (firstLoad) {
            // 第一次只请求明细链接数据
            firstLoad = false
            detailUrlVM.fetchData("BUSINESS_ALPHAPAY_BALANCE", bizLineCode, identityType, moneyType)
        } else {
            loadData()
        }
    }

    /**
     * 绑点击事件
     */
    private fun bindListeners() {

        titleBarView.setOnRightTextClickListener { handleRightTextClick() }
        titleBarView.setOnLeftClickListener { onLeftClick() }

        // Passes false so the pull header alone shows progress; showContentView or showErrorView
        // later stops the header.
        refreshLayout.setOnRefreshListener { onRefresh(it) }

        // Retry button of the error state; it reloads with the loading overlay shown.
        stateView.setOnFillBtnClickListener { loadData() }
    }

    private fun handleRightTextClick() {
        // Reads the latest value the observer also uses, so a click does nothing exactly when the
        // right text has been set to an empty string.
        val detailUrlList = detailUrlVM.detailUrls.value
        if (detailUrlList.isNullOrEmpty()) {
            // 明细链接为空时不处理
            return
        }
        doRightClickAction(detailUrlList)
    }

    private fun onLeftClick() {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    /**
     * 监听明细链接数据，更新标题栏右侧文字
     */
    private fun observeData() {
        detailUrlVM.detailUrls.observe(this, Observer { detailUrlList ->
            val rightText = if (detailUrlList.isNullOrEmpty()) "" else getString(R.string.pb_balance_main_right)
            titleBarView.setRightText(rightText)
        })
    }

    private fun initRefreshLayout() {
        // Only pull-down refresh is used; the header may be dragged up to twice its height.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setHeaderMaxDragRate(2f)
        refreshLayout.setRefreshHeader(BalanceRefreshHeader(this))

        refreshLayout.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun initView() {
        initStatusBar()

        titleBarView.setTitleText(if (title.isNullOrEmpty()) getString(R.string.pb_balance_main_title) else title)

        loading = BalanceLoading(this)

        initRefreshLayout()
        initLego()

        // Covers the first Lego load started in initLego; only the Lego success or failure
        // callback hides it.
        showLoading()
    }

    /**
     * 把布局宽、高参数转换为测量参数
     *
     * targetMeasureSpec, 宽或高的布局参数
     *
     * @return WRAP_CONTENT 使用 UNSPECIFIED，其余使用 EXACTLY
     */
    private fun toMeasureSpec(targetMeasureSpec: Int): Int {
        val mode = when (targetMeasureSpec) {
            LinearLayout.LayoutParams.WRAP_CONTENT -> {
                View.MeasureSpec.UNSPECIFIED
            }
            LinearLayout.LayoutParams.MATCH_PARENT -> {
                View.MeasureSpec.EXACTLY
            }
            else -> {
                View.MeasureSpec.EXACTLY
            }
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(targetMeasureSpec), mode)
    }

    /**
     * Refreshes Lego and refetches detail links together. Only the Lego callbacks end the loading
     * overlay and pull header; the link fetch updates the title bar on its own.
     */
    private fun loadData(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        lego?.refresh(true)
        detailUrlVM.fetchData("BUSINESS_ALPHAPAY_BALANCE", bizLineCode, identityType, moneyType)
    }

    private fun initStatusBar() {
        // The title bar is passed so it is laid out below the transparent status bar; the instance
        // is kept so onDestroy can release it.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .titleBar(titleBarView)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w)

        immersionBar?.init()
    }

    private fun showErrorView(errorCode: Int) {
        // The pull header is stopped first, because an error may arrive during a pull refresh
        // started with showLoading false.
        refreshLayout.finishRefresh()
        hideLoading()

        refreshLayout.visibility = View.GONE
        stateView.visibility = View.VISIBLE

        // Token errors get an empty button text, while other errors get the retry label whose
        // click reloads via the listener set in bindListeners.
        if (isTokenError(errorCode)) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))

            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        stateView.showStateImage(this, "https://cdn.example/balance_common_error.webp")
    }

    private fun showContentView() {
        refreshLayout.finishRefresh()
        hideLoading()

        // Brings the list back after an earlier error state, since showErrorView hid the refresh
        // layout entirely.
        refreshLayout.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun showLoading() {
        loading?.showLoading()
    }

    private fun hideLoading() {
        loading?.closeLoading()
    }

    /**
     * Sent with every Lego request as extra parameters.
     */
    private fun getTrackParams(): Map<String, Any?> {
        return hashMapOf<String, Any?>(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode
        )
    }

    /**
     * Same keys as getTrackParams plus pageId; merged into each module's data in onModulesReady.
     */
    private fun getPageParams(): Map<String, Any?> {
        return hashMapOf<String, Any?>(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode,
            "pageId" to "BUSINESS_ALPHAPAY_BALANCE"
        )
    }

    private fun initLego() {
        // Page cache is off, so every load and refresh asks the server; the footer is hidden.
        lego = PlatformLego.Builder(legoRecyclerView)
            .setPageKey("LEGO_BUSINESS_ALPHAPAY_BALANCE")
            .setEnablePageCache(false)
            .setShowFooter(false)
            .setRequestExtraParam(getTrackParams())
            .setCallBack(object : ExtensionCallBack() {
                override fun onFetchDataSuccess() {
                    // The callback may arrive after the activity has finished, so no view is
                    // touched then.
                    if (isActivityInvalid(this@BusinessBalanceMainActivity)) {
                        return
                    }
                    PBLogger.info("BusinessBalanceMain onFetchDataSuccess")
                    showContentView()
                }

                override fun onFetchDataFailed(errorCode: Int, errorMessage: String?) {
                    if (isActivityInvalid(this@BusinessBalanceMainActivity)) {
                        return
                    }
                    PBLogger.debug("BusinessBalanceMain onFetchDataFailed code=$errorCode msg=$errorMessage")
                    showErrorView(errorCode)
                }

                override fun onModulesReady(
                    legoModuleList: MutableList<ModuleEntity>?,
                    legoDataSource: LegoDataSource
                ) {
                    // Each module gets a fresh map holding its own data plus the page parameters.
                    // A module with {"bizLineCode":"A","x":1} ends with x kept and bizLineCode
                    // replaced by the page's value, because the page map is put last.
                    if (legoModuleList != null) {
                        for (moduleEntity in legoModuleList) {
                            // 转换 map 类型
                            val mutableMap = mutableMapOf<String, Any?>()
                            val moduleData = moduleEntity.moduleData
                            mutableMap.putAll((moduleData as? Map<*, *>).toStringMap())
                            // 给每个模块组装自己的moduleData，加上页面的参数（同名时页面参数覆盖模块数据）
                            mutableMap.putAll(getPageParams())
                            // 更新模块数据
                            moduleEntity.moduleData = mutableMap
                        }
                    }
                    // Keeps the merged map of the amount module, or null when the list is null or
                    // has no module with that key.
                    moduleParams = legoModuleList?.firstOrNull { it.moduleKey == "LEGO_BUSINESS_ALPHAPAY_BALANCE_AMOUNT" }?.moduleData as? Map<*, *>
                    PBLogger.info("BusinessBalanceMain beforeCompose size=${legoModuleList?.size}")
                }
            })
            .build()
            .load()

        // Lego module actions reach onActionEvent through this listener.
        lego?.setActionListener { onActionEvent(it) }
    }

    private fun onActionEvent(it: ActionEvent) {
        if (isActivityInvalid(this)) {
            return
        }

        // Only the withdrawal action is handled and other actions are ignored. params is null when
        // data is null or "params" is missing or not a map.
        if (it.action == "pbOpenBalanceWithdrawalPage") {
            val params = it.data?.get("params") as? Map<*, *>
            BalanceWithdrawHelper.withdraw(this, params)
        }
    }

    private fun doRightClickAction(detailUrlList: List<DetailUrlData>) {
        // Skips null or empty URLs and does nothing when no route callback is configured in
        // HBBalanceConfig.
        val routerBlock: (routerUrl: String?) -> Unit = { routerUrl: String? ->
            if (!routerUrl.isNullOrEmpty()) {
                HBBalanceConfig.routeCallback?.openRoute(this@BusinessBalanceMainActivity, routerUrl)
            }
        }

        if (detailUrlList.isEmpty()) {
            return
        }
        // 点击“明细”按钮
        BusinessBalanceMainUbtTrack.detailBtnOrClick(bizLineCode)

        // A single link routes directly without a popup or a popup exposure event.
        if (detailUrlList.size == 1) {
            // 如果url的个数为1，那么点击之后直接跳转到此url一个节点
            detailUrlList[0].apply {
                routerBlock(detailUrl)
            }
        } else {
            // 定义 dataList
            val dataList = ArrayList<MenuAdapter.MenuItemEntity>()
            // 实现数据源的添加
            for (item in detailUrlList) {
                dataList.addAll(
                    listOf(
                        MenuAdapter.MenuItemEntity().apply {
                            iconUrl = item.iconUrl
                            name = item.title
                        }
                    )
                )
            }
            val menuListView = MenuListView(this)
            menuListView.setDataList(dataList)
            val mPopupWindow: PopupWindow = PopupWindow(menuListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 1.如果要想点击外部关闭popwindow，必须要给popwindow一个背景色，否则无法关闭
            mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 2.触摸外部是否可以隐藏popupwindow
            mPopupWindow.isOutsideTouchable = true
            // 3.测量内容宽度，用于计算横向偏移
            mPopupWindow.contentView.measure(toMeasureSpec(mPopupWindow.width), toMeasureSpec(mPopupWindow.height))
            // Puts the popup's right edge 12dp inside the title bar's right edge. For a 1080px
            // bar, 400px content and a density where 12dp is 36px, xOffset is 1080 - 400 - 36 =
            // 644.
            val xOffset = titleBarView.width - mPopupWindow.contentView.measuredWidth - DeviceUtils.dpToPx(this, 12f)
            // A negative offset lifts the popup 5dp so it overlaps the bottom of the title bar.
            val yOffset = - DeviceUtils.dpToPx(this, 5f)
            // 4.设置显示在某个控件的位置
            // 5.设置在控件哪个位置显示
            mPopupWindow.showAsDropDown(titleBarView, xOffset, yOffset, Gravity.START)
            // 弹出“更多”弹窗口,曝光
            BusinessBalanceMainUbtTrack.detailPopExpose(bizLineCode)
            menuListView.setListener(object : MenuListView.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // The popup is dismissed before routing, so it is not left open when the next
                    // page opens.
                    mPopupWindow.dismiss()
                    val url = detailUrlList[position]
                    routerBlock(url.detailUrl)

                    BusinessBalanceMainUbtTrack.detailItemBtnClick(url.title, bizLineCode)
                }
            })
        }
    }

    companion object {

    }
}
