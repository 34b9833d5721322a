/*
 * Shows a paged list of balance records under a pinned month header, and switches the screen
 * between loading, content, empty and error panels as the view model reports state. Arguments read
 * in onCreate are passed into every list request. The first request waits until the fragment is
 * both resumed and visible, and the requested flag makes it happen once. stateLiveData decides
 * which panel shows, while itemLiveData either replaces the list (a first page or a new date
 * range) or appends a page. The picked date range is kept in selectedStartDate and selectedEndDate
 * and reused by load-more and by retry.
 */
package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerHelper
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.net.ApiState.State
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.loadStateImage
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class BalanceDetailListFragment : Fragment() {

    /**
     * Cached so onCreateView hands back the same view each time; onViewCreated still runs again on
     * it, so views are looked up and listeners are set again.
     */
    private var rootView: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var monthHeadView: MonthHeadView? = null
    private var stateView: HMUIStateView? = null
    private var contentView: View? = null
    private var loading: BalanceLoading? = null

    private var type: Int? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var moneyType: Int? = null
    private var adapter: BalanceDetailListAdapter? = null
    /**
     * Set once the first loadData has run, by whichever of onResume or setUserVisibleHint comes
     * last.
     */
    private var requested = false
    /**
     * True after the page-enter event is sent, so onDestroy sends the matching leave event only
     * when an enter event was sent.
     */
    private var pageExposed = false
    private var visibleToUser = false
    private var resumed = false
    /**
     * Date sent with the page enter and leave events, taken from the second item of a replaced
     * list.
     */
    private var pageDate: String? = null
    /**
     * Start and end of the range picked in the date picker; both stay null until a pick is made,
     * and requests then pass nulls.
     */
    private var selectedStartDate: String? = null
    private var selectedEndDate: String? = null
    /**
     * Scoped to this fragment, so the same view model and its itemList serve every view
     * recreation.
     */
    private val viewModel: BalanceDetailListVM by lazy {
        ViewModelProviders.of(this).get(BalanceDetailListVM::class.java)
    }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(
                com.cytavel.hellobikeatlas.R.layout.pb_fragment_balance_detail_list,
                container,
                false
            )
        }
        return rootView
    }

    /**
     * The leave event is limited to the all-records tab and needs a prior enter event.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isTypeAll() && pageExposed) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, pageDate)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        bindListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A state outside
        // the four named ones shows the error panel, and a missing code becomes -1, which takes
        // the generic retry branch.
        viewModel.stateLiveData
            .observe(viewLifecycleOwner, Observer { it ->
                when (it) {
                    State.SHOW_LOADING -> loading?.showLoading()
                    State.HIDE_LOADING -> loading?.closeLoading()
                    State.SUCCESS -> showContentView()
                    State.EMPTY -> showEmptyView(it.msg)
                    else -> showErrorView(it.code ?: -1)
                }
            })
        viewModel.itemLiveData.observe(viewLifecycleOwner, Observer {
            val list = it.list
            // In the load-more branch a non-empty page is appended; an empty page adds nothing but
            // still runs the state handling below.
            if (it.isLoadMore) {
                if (!list.isNullOrEmpty()) {
                    adapter?.addData(list)
                }
                // Load-more state codes reported by the view model
                when (it.loadMoreState) {
                    // Code 3 shows the no-more footer, 1 and 2 only end the spinner, 4 ends it and
                    // shows the error panel with code 103; any other value ends nothing here.
                    3 ->
                        showNoMoreData()
                    2,
                    1 ->
                        refreshLayout?.finishLoadMore()
                    4 -> {
                        refreshLayout?.finishLoadMore()
                        showErrorView(103)
                    }
                }
            } else {
                // In the replace branch the adapter gets the range start date before the new data
                // arrives.
                adapter?.setTrackExtra(getDataStartDate())
                if (!list.isNullOrEmpty()) {
                    // The list is replaced, so it scrolls to the top and the header is filled from
                    // item 0 to match.
                    recyclerView?.scrollToPosition(0)
                    updateMonthHead(0)
                    adapter?.setNewData(list)
                    // With a single item pageDate keeps its earlier value; with two or more it
                    // takes item 1's createDate.
                    if (list.size > 1) {
                        pageDate = list[1].balanceRecord?.createDate
                    }
                    // The enter event fires once per fragment and only for the all-records tab,
                    // after pageDate has been set.
                    if (!pageExposed && isTypeAll()) {
                        BalanceDetailListUbtTrack.pageEvent(true, fromPage, pageDate)
                        pageExposed = true
                    }
                }
                if (it.noMoreData) {
                    showNoMoreData()
                }
            }
        })
    }

    private fun isTypeAll(): Boolean {
        // type defaults to -1 when the argument is missing; it is null only when there are no
        // arguments at all.
        return type == null || type == -1
    }

    private fun showNoMoreData() {
        // Turns off load-more and replaces every footer with one NoDataFooterView, then ends any
        // running load-more spinner.
        refreshLayout?.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        refreshLayout?.finishLoadMore()
    }

    fun initView(view: View) {
        refreshLayout = view.findViewById(R.id.refreshView)
        recyclerView = view.findViewById(R.id.content_rv)
        monthHeadView = view.findViewById(R.id.pinned_head_view)
        stateView = view.findViewById(R.id.state_view)
        contentView = view.findViewById(R.id.root_view)
        // Without a context nothing here runs, the adapter stays null, and later adapter calls do
        // nothing. fromPage and tabName are already set, because onCreate runs before
        // onViewCreated.
        context?.let {
            loading = BalanceLoading(it)
            refreshLayout?.setEnableAutoLoadMore(false)
            refreshLayout?.setRefreshFooter(ClassicsFooter(it))
            recyclerView?.layoutManager = LinearLayoutManager(it)
            adapter = BalanceDetailListAdapter(null, fromPage, tabName)
            recyclerView?.adapter = adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt with no default gives 0 for a missing moneyType key; every value is null
        // when arguments is null.
        type = arguments?.getInt("type", -1)
        fromPage = arguments?.getString("fromPage", "")
        tabName = arguments?.getString("tabName", "")
        bizLineCode = arguments?.getString("bizLineCode", null)
        moneyType = arguments?.getInt("moneyType")
    }

    /**
     * Does nothing until recordData supplies both a start date and a picker spec. The picked range
     * is stored and then requested as a fresh first page, which comes back through itemLiveData as
     * a replace.
     */
    private fun selectMonth(selectDate: String?) {
        val startDate = getDataStartDate()
        val datePickerDSL = viewModel.recordData?.datePickerDSL
        if (!startDate.isNullOrEmpty() && !datePickerDSL.isNullOrEmpty()) {
            context?.let { c ->
                DatePickerHelper.showDatePicker(
                    c, datePickerDSL, startDate, selectDate
                ) { pickedStart, pickedEnd ->
                    if (isActivityGone()) return@showDatePicker
                    selectedStartDate = pickedStart
                    selectedEndDate = pickedEnd
                    viewModel.requestDetailList(bizLineCode, moneyType, type, pickedStart, pickedEnd)
                }
            }
        }
    }

    private fun getDataStartDate(): String? {
        // Null until the view model has loaded recordData.
        val datePickerDSL = viewModel.recordData
        return datePickerDSL?.startDate
    }

    private fun isActivityGone(): Boolean {
        return (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true)
    }

    private fun showEmptyView(emptyText: String?) {
        // Hides the list and header and turns off load-more, so pull-up cannot request more from
        // an empty list.
        contentView?.setBackgroundResource(R.color.pb_color_w)
        stateView?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.GONE
        refreshLayout?.setEnableLoadMore(false)
        monthHeadView?.visibility = View.GONE
        // Falls back to the default empty title when the server text is null or empty.
        stateView?.setTitleText(if (!emptyText.isNullOrEmpty()) emptyText else getString(R.string.pb_common_detail_list_empty_title))
        // After a picked range, the button asks the user to pick another date, and its click
        // handler reopens the picker. Without a range the button and description are blanked.
        if (hasSelectedRange()) {
            stateView?.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            stateView?.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            stateView?.setFillBtnText("")
            stateView?.setDescText("")
        }
        context?.let { stateView?.loadStateImage(it, "https://resource.cdn.example/balance_common_empty.png") }
    }

    private fun showErrorView(errorCode: Int) {
        contentView?.setBackgroundResource(R.color.pb_color_w)
        stateView?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.GONE
        refreshLayout?.setEnableLoadMore(false)
        monthHeadView?.visibility = View.GONE
        stateView?.setTitleText(getString(R.string.pb_common_net_error_title))
        context?.let {
            stateView?.loadStateImage(it, "https://resource.cdn.example/balance_common_error.webp")
        }
        // Code 103, which comes from load-more state 4, shows the token error with no button. Any
        // other code, including -1, shows a refresh button that calls loadData.
        when (errorCode) {
            103 -> {
                stateView?.setDescText(getString(R.string.pb_token_error))
                stateView?.setFillBtnText("")
            }
            else -> {
                stateView?.setDescText(getString(R.string.pb_common_net_error_subtitle))
                stateView?.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
        }
    }

    private fun showContentView() {
        contentView?.setBackgroundResource(R.color.pb_color_f6f6f6)
        monthHeadView?.visibility = View.VISIBLE
        stateView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
        // Turns load-more back on and removes footers, which clears a no-more footer left by a
        // prior list.
        refreshLayout?.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    /**
     * Updates the pinned month header from the item at [firstVisiblePosition].
     */
    private fun updateMonthHead(firstVisiblePosition: Int) {
        // The position must be a valid index into viewModel.itemList. An item with no headData
        // leaves the month and both amounts null.
        val data = viewModel.itemList[firstVisiblePosition] as BalanceDetailListItem?
        monthHeadView?.setMonthText(data?.headData?.monthTime)
        val incomePrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val inAmount = data?.headData?.totalInAmount
        // An empty amount is passed as null, the same as a missing one.
        if (inAmount.isNullOrEmpty()) {
            monthHeadView?.setIncomeText(incomePrefix, null)
        } else {
            monthHeadView?.setIncomeText(incomePrefix, inAmount)
        }
        val expendPrefix = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val totalAmount = data?.headData?.totalOutAmount
        if (totalAmount.isNullOrEmpty()) {
            monthHeadView?.setExpendText(expendPrefix, null)
        } else {
            monthHeadView?.setExpendText(expendPrefix, totalAmount)
        }
    }

    private fun bindListeners() {
        refreshLayout?.setOnLoadMoreListener {
            // The adapter's last item is the paging anchor, used together with the current range;
            // no request is made when the adapter holds no data.
            adapter?.data?.lastOrNull()?.let { lastData ->
                viewModel.loadMoreDetailList(
                    bizLineCode, moneyType, type, lastData,
                    selectedStartDate, selectedEndDate
                )
            }
        }
        // The header follows recycler scrolling and is refreshed from the first visible position.
        monthHeadView?.bindRV(recyclerView!!, object : MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHead(firstVisiblePosition)
            }
        })
        monthHeadView?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                // Opens the picker preset to the tapped month, then sends the month click event
                // with the range start date.
                selectMonth(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(
                    false, fromPage, tabName, monthTime, income, expend, getDataStartDate()
                )
            }

        })
        stateView?.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Empty after a picked range reopens the picker at the picked start. An error, or
                // an empty list with no range, reloads with the current range.
                if (hasSelectedRange() && viewModel.stateLiveData.value == State.EMPTY) {
                    selectMonth(selectedStartDate)
                } else {
                    loadData()
                }
            }
        })
        // Only the non-empty record fields, the business line and the detail title are added as
        // query parameters; nothing happens for an item with no record.
        adapter?.setOnItemClickListener { _, _, position ->
            val detailItem = adapter?.getItem(position)
            val record = detailItem?.balanceRecord
            context?.let {
                if (record != null) {
                    val uriBuilder = HelloRouter.buildRequest(it, "/balance_detail_info/v2")
                        .createUri().buildUpon()
                    if (!record.guid.isNullOrEmpty()) {
                        uriBuilder.appendQueryParameter("guid", record.guid)
                    }
                    if (!record.applyNo.isNullOrEmpty()) {
                        uriBuilder.appendQueryParameter("applyNo", record.applyNo)
                    }
                    if (!record.createDate.isNullOrEmpty()) {
                        uriBuilder.appendQueryParameter("createDate", record.createDate)
                    }
                    record.direction?.let {
                        uriBuilder.appendQueryParameter("direction", record.direction.toString())
                    }
                    if (!bizLineCode.isNullOrEmpty()) {
                        uriBuilder.appendQueryParameter("bizLineCode", bizLineCode)
                    }
                    val title = viewModel.recordData?.balanceDetailTitle
                    if (!title.isNullOrEmpty()) {
                        uriBuilder.appendQueryParameter("title", title)
                    }
                    // A navigation exception is caught and printed, and the click event below is
                    // sent either way.
                    try {
                        HelloRouter.navigate(it, uriBuilder.build().toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, record)
                }
            }
        }
        // Month rows inside the list act like the pinned header: they open the picker and send the
        // same event.
        adapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                selectMonth(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(
                    false, fromPage, tabName, monthTime, income, expend, getDataStartDate()
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Pairs with setUserVisibleHint. For example, a hint of true before resume loads here; a
        // resume with the hint still false waits until the hint turns true.
        if (visibleToUser && !requested) {
            loadData()
            requested = true
        }
    }

    private fun hasSelectedRange(): Boolean {
        // Both ends must be non-empty; one end alone does not count as a range.
        return !selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()
    }

    /**
     * Always reloads from the first page with the current range, so after a pick a retry keeps
     * that range.
     */
    private fun loadData() {
        viewModel.requestDetailList(
            bizLineCode, moneyType, type, selectedStartDate, selectedEndDate
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
        // Loads only when the fragment is already resumed, so a hint that arrives before the view
        // exists does not trigger a request.
        if (resumed && isVisibleToUser && !requested) {
            loadData()
            requested = true
        }
    }
}
