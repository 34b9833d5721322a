/*
 * Shows a paged, filterable bill list. onCreate reads the source page, builds the views and
 * listeners, subscribes to BillDetailListVM and starts the first query. Every first-page query
 * goes through requestData, which sends the current type, channel and date range to the view
 * model. The filter view, the date picker and the state view's button all end in requestData. The
 * view model answers on two LiveData streams: an API state that picks the list, empty or error
 * screen and drives the loading dialog, and item data that either replaces the list or appends a
 * loaded page.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.BillDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerHelper
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.response.BillQueryCondition
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BillDetailListUbtTrack
import com.cytavel.platform.balance.util.SizeUtil
import com.cytavel.platform.balance.util.loadStateImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.BillFilterView
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BillDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

@RouterUri(path = ["/bill_detail_list/v2"])
class BillDetailListActivity : FragmentActivity() {

    private val titleBar: HMUITopBarNew by lazy { findViewById(R.id.title_bar) }
    private val stateView: HMUIStateView by lazy { findViewById(R.id.state_view) }
    private val refreshView: SmartRefreshLayout by lazy { findViewById(R.id.refreshView) }
    private val contentRecyclerView: RecyclerView by lazy { findViewById(R.id.content_rv) }
    private val pinnedHeadView: MonthHeadView by lazy { findViewById(R.id.pinned_head_view) }
    private val filterView: BillFilterView by lazy { findViewById(R.id.filter_view) }

    /**
     * Scoped to this activity. It is the only source that the date picker, filter view and month
     * header read, through getBillRecordData and getItemList.
     */
    private val billListViewModel: BillDetailListVM by lazy { ViewModelProviders.of(this).get(BillDetailListVM::class.java) }

    private var immersionBar: ImmersionBar? = null
    private var loadingView: BalanceLoading? = null
    private var fromPage: String? = null
    /**
     * Both stay null until a range is confirmed in the date picker. They are passed unchanged to
     * every first-page and load-more query.
     */
    private var selectedStartDate: String? = null
    private var selectedEndDate: String? = null
    /**
     * Only the code of each selected condition is sent with a query.
     */
    private var channelCondition: BillQueryCondition? = null
    private var typeCondition: BillQueryCondition? = null
    /**
     * Finish time of the second entry of the latest non-empty first page, sent with both page
     * events. A page with fewer than two entries leaves the previous value.
     */
    private var lastFinishTime: String? = null
    /**
     * Set once the first non-empty page is reported, so the entry event fires once per activity
     * and the exit event in onDestroy fires only after an entry event.
     */
    private var pageEventReported = false

    private var adapter: BillDetailListAdapter? = null

    /**
     * initData must run before initViews because the adapter is built with fromPage. Observers are
     * registered before the first query is issued.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bill_detail_list)
        initData()
        initViews()
        bindListeners()
        observeViewModel()
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // Pairs the exit event with the entry event; a screen that never showed a non-empty page
        // reports neither.
        if (pageEventReported) {
            BillDetailListUbtTrack.pageEvent(false, fromPage, lastFinishTime)
        }
    }

    private fun initData() {
        // The URI query parameter wins; the intent extra is read only when it is missing or empty.
        fromPage = intent?.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent?.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initImmersionBar()
        loadingView = BalanceLoading(this)

        // Loading more happens only on an explicit pull, which shows the classic footer until
        // finishLoadMore is called.
        refreshView.setEnableAutoLoadMore(false)
        refreshView.setRefreshFooter(ClassicsFooter(this))

        contentRecyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows arrive through setNewData for a first page and addData for
        // later pages.
        adapter = BillDetailListAdapter(null, fromPage)
        contentRecyclerView.adapter = adapter
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun bindListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }

        // Tracking runs even when no jump callback is configured.
        titleBar.setOnRightTextClickListener {
            HBBalanceConfig.balanceParamCallback?.onJumpPageCallback(this, "https://link.example/6YmP9B")
            BillDetailListUbtTrack.helpClick()
        }

        refreshView.setOnLoadMoreListener {
            // The last loaded item is the paging anchor, sent with the same filters and dates as
            // the first page. With an empty adapter no request is made.
            adapter?.data?.lastOrNull()?.let {
                billListViewModel.loadMoreBillList(typeCondition?.code, channelCondition?.code, it, selectedStartDate, selectedEndDate)
            }
        }
        // A new filter choice restarts from the first page, keeping the selected dates.
        filterView.setSelectBlock { payChannel, payType ->
            channelCondition = payChannel
            typeCondition = payType
            requestData()
        }
        pinnedHeadView.bindRV(contentRecyclerView, object : MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHeader(firstVisiblePosition)
            }
        })
        pinnedHeadView.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        })
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // 空状态点击日期选择框
                if (hasDateRange() && billListViewModel.getApiState().value == ApiState.State.EMPTY) {
                    showDatePicker(selectedStartDate)
                    return
                }
                // 网络错误重试
                requestData()
            }
        })
        adapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        })
        // Rows without a billRecord are ignored. The detail route always gets the fixed fromPage
        // value, not this screen's fromPage.
        adapter?.setOnItemClickListener { _, _, position ->
            val billRecord = adapter?.getItem(position)?.billRecord
            if (billRecord != null) {
                val routerUri = HelloRouter.buildByPath(this@BillDetailListActivity, "/bill_detail_info/v2")
                        .uri
                        .let {
                            RouterUtils.appendParams(it, hashMapOf(
                                    "fundTradeNo" to billRecord.fundTradeNo,
                                    "finishTime" to billRecord.finishTime,
                                    "fromPage" to "platform_customer_bill"))
                        }
                HelloRouter.openUri(this@BillDetailListActivity, routerUri.toString())
                BillDetailListUbtTrack.recordClick(fromPage, billRecord)
            }
        }
    }

    /**
     * Needs the start date and picker DSL from the last loaded record data. Before any data has
     * loaded, it does nothing.
     */
    private fun showDatePicker(selectDate: String?) {
        val startDate = getStartDate()
        val datePickerDSL = billListViewModel.getBillRecordData()?.datePickerDSL
        if (startDate.isNullOrEmpty() || datePickerDSL.isNullOrEmpty()) {
            return
        }
        DatePickerHelper.show(this, datePickerDSL, startDate, selectDate) { start, end ->
            if (isActivityDead()) {
                return@show
            }
            // The confirmed range replaces the old one, and the list restarts from the first page.
            selectedStartDate = start
            selectedEndDate = end
            requestData()
        }
    }

    private fun getStartDate(): String? {
        return billListViewModel.getBillRecordData()?.startDate
    }

    /**
     * The filter is hidden only when both pay channels and pay types are null or empty. Its data
     * is still set whenever record data exists, even while it is hidden.
     */
    private fun updateFilterVisibility() {
        if (billListViewModel.getBillRecordData()?.payChannels.isNullOrEmpty()) {
            if (billListViewModel.getBillRecordData()?.payTypes.isNullOrEmpty()) {
                filterView.visibility = View.GONE
            } else {
                filterView.visibility = View.VISIBLE
            }
        } else {
            filterView.visibility = View.VISIBLE
        }
        billListViewModel.getBillRecordData()?.let {
            filterView.setData(it.filterBillDSL, it.payChannels, it.payTypes)
        }
    }

    private fun updateMonthHeader(firstVisiblePosition: Int) {
        // Reads the view model's item list, not the adapter's, so the two must match by position.
        val billItem = billListViewModel.getItemList()[firstVisiblePosition]
        pinnedHeadView.setMonthText(billItem?.headData?.monthTime)
        val prefixIncome = getString(R.string.pb_common_prefix_income)
        val income = billItem?.headData?.totalInAmount
        // Null and empty amounts both reach the header as null.
        if (income.isNullOrEmpty()) {
            pinnedHeadView.setIncomeText(prefixIncome, null)
        } else {
            pinnedHeadView.setIncomeText(prefixIncome, income)
        }
        val prefixExpend = getString(R.string.pb_common_prefix_expend)
        val expend = billItem?.headData?.totalOutAmount
        if (expend.isNullOrEmpty()) {
            pinnedHeadView.setExpendText(prefixExpend, null)
        } else {
            pinnedHeadView.setExpendText(prefixExpend, expend)
        }
    }

    private fun requestData() {
        billListViewModel.queryBillList(typeCondition?.code, channelCondition?.code, selectedStartDate, selectedEndDate)
    }

    private fun hasDateRange(): Boolean = !selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()

    private fun observeViewModel() {
        // Any state not listed here, including one without a code, shows the error screen; a
        // missing code becomes -1.
        billListViewModel.getApiState().observe(this) { state ->
            when (state) {
                ApiState.State.SHOW_LOADING -> {
                    loadingView?.showLoading()
                }
                ApiState.State.HIDE_LOADING -> {
                    loadingView?.closeLoading()
                }
                ApiState.State.EMPTY -> {
                    showEmptyState(state.msg)
                }
                ApiState.State.SUCCESS -> {
                    showListState()
                }
                else -> {
                    showErrorState(state.code ?: -1)
                }
            }
        }
        billListViewModel.getItemData().observe(this) { data ->
            val dataList = data.list
            // A load-more page only appends rows and settles the footer. It never touches the
            // filter, header or source tag.
            if (data.isLoadMore) {
                if (!dataList.isNullOrEmpty()) {
                    adapter?.addData(dataList)
                }
                when (data.loadMoreState) {
                    // Values 1 and 2 just stop the footer. Value 4 also swaps the list for the
                    // error screen with code 103. Value 3 ends paging, and any other value leaves
                    // the footer spinning.
                    2, 1 -> {
                        refreshView.finishLoadMore()
                    }
                    4 -> {
                        refreshView.finishLoadMore()
                        showErrorState(103)
                    }
                    3 -> {
                        // 没有更多数据，添加 footerView 并刷新
                        showNoDataFooter()
                    }
                }
            } else {
                // The filter and source tag refresh on every first page, even an empty one.
                updateFilterVisibility()
                adapter?.setSourceTag(getStartDate())
                if (!dataList.isNullOrEmpty()) {
                    // Scrolls to the top and fills the pinned header from position 0 before the
                    // new rows are set, so the header does not show the previous list's month.
                    contentRecyclerView.scrollToPosition(0)
                    updateMonthHeader(0)
                    adapter?.setNewData(dataList)
                    // For example, a page of three entries stores the second entry's finish time.
                    if (dataList.size > 1) {
                        lastFinishTime = dataList[1].billRecord?.finishTime
                    }
                    if (!pageEventReported) {
                        BillDetailListUbtTrack.pageEvent(true, fromPage, lastFinishTime)
                        pageEventReported = true
                    }
                }
                // showListState re-enables load-more and removes footers. This footer therefore
                // stays only if the SUCCESS state is handled before this data arrives.
                if (data.hasNoMore) {
                    showNoDataFooter()
                }
            }
        }
    }

    /**
     * 展示暂无更多数据 footerView
     */
    private fun showNoDataFooter() {
        // Load-more is turned off before the footer goes in, so the pull gesture cannot start
        // another page request.
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(NoDataFooterView(this))
        refreshView.finishLoadMore()
    }

    private fun showListState() {
        // The list layout keeps no bottom padding under the filter; the empty and error screens
        // add one of 12 dp.
        val topPadding = SizeUtil.dp2px(this, 12f)
        val leftPadding = SizeUtil.dp2px(this, 8f)
        filterView.setPadding(leftPadding, topPadding, 0, 0)
        pinnedHeadView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    private fun showEmptyState(msg: String?) {
        val topPadding = SizeUtil.dp2px(this, 12f)
        val leftPadding = SizeUtil.dp2px(this, 8f)
        filterView.setPadding(leftPadding, topPadding, 0, topPadding)
        stateView.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinnedHeadView.visibility = View.GONE
        stateView.setTitleText(if (msg.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else msg)
        // The picker button and hint appear only with a date range, matching the button handler
        // that opens the picker in that case. Without a range, both texts are cleared.
        if (hasDateRange()) {
            stateView.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            stateView.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            stateView.setFillBtnText("")
            stateView.setDescText("")
        }
        stateView.loadStateImage(this, "https://resource.example/balance_common_empty.png")
    }

    private fun showErrorState(errorCode: Int) {
        val topPadding = SizeUtil.dp2px(this, 12f)
        val leftPadding = SizeUtil.dp2px(this, 8f)
        filterView.setPadding(leftPadding, topPadding, 0, topPadding)
        stateView.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinnedHeadView.visibility = View.GONE
        stateView.setTitleText(getString(R.string.pb_common_net_error_title))
        stateView.loadStateImage(this, "https://resource.example/balance_common_error.webp")
        // Code 103 uses the pb_token_error text and clears the button text. Any other code offers
        // a refresh, and since the state is not EMPTY, the button handler reruns the query.
        if (errorCode == 103) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun isActivityDead(): Boolean {
        return isFinishing || isDestroyed
    }

    companion object
}
