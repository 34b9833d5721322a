/*
 * Shows the point-of-interest address list page inside the search screen and links it to a view
 * model and to a page-event dispatcher that the activity's fragments share. View-model states
 * redraw the list, the searching banner and the exception panel. One-shot view-model events open
 * login, the address search page or the common-address page. Taps, scrolls and returned activity
 * results become view-model actions, analytics calls or events on the shared dispatcher.
 * onActivityCreated sets the order: the recycler view first, then observers, then listeners, and
 * last the initial action.
 */
package com.cytavel.poi.business.search.poi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIState
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.model.toPoiAddress
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.adapter.HLPHPOIAddressListAdapter
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.ui.action.HLPHPOIAddressListUIAction
import com.cytavel.poi.business.search.poi.ui.event.HLPHPOIAddressListUISingleEvent
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListExceptionState
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListUIState
import com.cytavel.poi.business.search.poi.vm.HLPHPOIAddressListViewModel
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.router.HelloRouter
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.android.synthetic.main.poi_fragmen_address_list.*

class HLPHPOIAddressListFragment(
    val arg: HLPHPOISearchArg
) : BaseFragment() {

    // The first access registers the view model as a lifecycle observer and ties the loading
    // spinner to viewLifecycleOwner. So that first access must happen after the view exists, or
    // reading viewLifecycleOwner throws.
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(HLPHPOIAddressListViewModel::class.java).apply {
            lifecycle.addObserver(this)
            loadingUIState.observe(this@HLPHPOIAddressListFragment.viewLifecycleOwner, Observer {
                if (it == true) {
                    this@HLPHPOIAddressListFragment.showLoading()
                } else {
                    this@HLPHPOIAddressListFragment.hideLoading()
                }
            })
        }
    }

    // Scoped to the activity rather than this fragment, so every fragment of the same activity
    // reads and writes the same dispatcher instance.
    private val pageEventDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity())
            .get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOIAddressListAdapter(arg, null)
    }

    override fun getContentViewId() = R.layout.poi_fragmen_address_list

    // Left empty; all view setup runs in onActivityCreated instead.
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    private fun initRecyclerView() {
        rvPoiList.layoutManager = LinearLayoutManager(context)
        rvPoiList.adapter = adapter
    }

    private fun initObservers() {
        withUIState(viewModel) {
            renderUIState(it)
        }

        withUISingleEvent(viewModel) {
            when (it) {
                is HLPHPOIAddressListUISingleEvent.OpenLoginSingleEvent -> {
                    context?.let {
                        HelloRouter.navigate(it, "/user/login")
                    }
                }
                is HLPHPOIAddressListUISingleEvent.OpenPoiForSetCommonAddressSingleEvent -> {
                    HLPHPOISearchMainActivity.startFromFragment(
                        fragment = this,
                        arg = it.arg,
                        requestCode = it.requestCode
                    )
                }
                is HLPHPOIAddressListUISingleEvent.OpenCommonAddressSingleEvent -> {
                    context?.let { context ->
                        HLPHPOICommonAddressActivity.start(
                            context = context,
                            data = it.args,
                            requestCode = 300
                        )
                    }
                }
            }
        }

        withPageEventNoSticky(pageEventDispatcher) {
            handlePageEvent(it)
        }
    }

    // InitAction is submitted last so the state and event observers, and the click listeners that
    // use the adapter, are already in place when the view model starts producing output.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        initObservers()
        initListeners()
        viewModel.submitAction(HLPHPOIAddressListUIAction.InitAction(arg))
    }

    // Only request codes 1, 2 and 4 are handled here. The result must hold an HLPHPOIAddress under
    // "HP_POI_RESULT". A missing extra or a value of another type is dropped without any action,
    // and other codes, such as the 300 passed when opening the common-address page, fall through.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1
            || requestCode == 2
            || requestCode == 4
        ) {
            data?.getSerializableExtra("HP_POI_RESULT")?.let {
                val poiAddress = it as? HLPHPOIAddress
                poiAddress?.let {
                    viewModel.submitAction(
                        HLPHPOIAddressListUIAction.SaveSelectAddressAction(
                            requestCode = requestCode,
                            poiAddress = it
                        )
                    )
                }
            }
        }
    }

    // Hide and show send a pair of page-view analytics events. Each one reads the city from the
    // view model's current address, which may be null.
    override fun onFragmentHide() {
        super.onFragmentHide()
        HLPHPOIAddressListUbt.trackPageViewOutEvent(
            params = arg.ubtParams,
            selectedCityName = viewModel.currentAddress?.cityName
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HLPHPOIAddressListUbt.trackPageViewEvent(
            params = arg.ubtParams,
            selectedCityName = viewModel.currentAddress?.cityName
        )
    }

    // The three parts are drawn one after another from the same state snapshot. Each one hides its
    // own view when its part is null or empty, so one state fully decides what is visible.
    private fun renderUIState(uiState: HLPHPOIAddressListUIState) {
        renderAddressList(uiState.addressListState)
        renderSearching(uiState.searchingState)
        renderException(uiState.exceptionState)
    }

    // The list is hidden rather than cleared when the state is null or empty, so the adapter keeps
    // its last data until a non-empty list arrives.
    private fun renderAddressList(addressListState: List<IHLPHPOIAddressListItemBaseState>?) {
        if (!addressListState.isNullOrEmpty()) {
            rvPoiList.show()
            adapter.setNewData(addressListState)
        } else {
            rvPoiList.hide()
        }
    }

    private fun renderException(exceptionState: HLPHPOIAddressListExceptionState?) {
        if (exceptionState != null) {
            flException.show()
            // The icon id is converted to Int before lookup. setCompoundDrawables draws nothing
            // unless the drawable already has bounds, so they are set first to its minimum size,
            // placing the icon above the text.
            exceptionState.iconResId?.toInt()?.let {
                val drawable = context?.getDrawable(it)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tvException.setCompoundDrawables(null, drawable, null, null)
                }
            }
            tvException.text = exceptionState.exceptionText
            // The map-selection link has its own flag inside the exception state, so an error can
            // show with or without it.
            if (exceptionState.showOpenMapSelect) {
                tvOpenMapSelect.text = exceptionState.openMapSelectText
                tvOpenMapSelect.show()
            } else {
                tvOpenMapSelect.hide()
            }
        } else {
            flException.hide()
        }
    }

    // The Lottie-style loading animation runs only while searching text is present and is paused
    // when it is hidden, so it does not keep animating off screen.
    private fun renderSearching(searchingState: String?) {
        if (searchingState.isNotNullOrEmpty()) {
            llSearching.show()
            loadingView.playAnimation()
            tvSearchingText.text = searchingState
        } else {
            llSearching.hide()
            loadingView.pauseAnimation()
        }
    }

    private fun initListeners() {
        // When the tapped entry already has an address, type 1, type 2 and any other type map to
        // search types "4", "5" and "6", are tracked, and are sent as a selection with poiSource
        // 2. For example, type 2 with an address gives "5" and then a selection event. With no
        // address, the view model is asked to start setting that address instead. In both branches
        // trackCommonAddressClick runs afterwards.
        adapter.commonAddressClickListener = {
            val clickPoiType = it.commonAddress?.let { commonAddress ->
                commonAddress.toPoiAddress()
            }?.let { poiAddress ->
                when (it.type) {
                    1 -> {
                        "4"
                    }
                    2 -> {
                        "5"
                    }
                    else -> {
                        "6"
                    }
                }.let { poiListType ->
                    HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                        params = arg.ubtParams,
                        selectedCityName = viewModel.currentAddress?.cityName,
                        searchWord = viewModel.keyword.orEmpty(),
                        searchWordSource = viewModel.pageIndex,
                        searchType = poiListType,
                        poiAddress = poiAddress,
                        parentPoiAddress = null,
                        sequence = 1,
                        searchTime = viewModel.lastRefreshTime,
                    )
                }
                poiAddress
            }

            when {
                clickPoiType != null -> {
                    notifyPoiSelected(
                        poiAddress = clickPoiType,
                        poiSource = 2
                    )
                }
                else -> {
                    viewModel.submitAction(
                        HLPHPOIAddressListUIAction.ClickSetCommonAddressAction(
                            commonAddressType = it.type
                        )
                    )
                }
            }

            trackCommonAddressClick(it)
        }

        // The tracked count is the size of the collected list, or 0 when the result or the list is
        // null.
        adapter.moreClickListener = {
            viewModel.submitAction(HLPHPOIAddressListUIAction.ClickCommonAddressMoreAction)
            HLPHPOIAddressListUbt.trackFavoriteAddressClickEvent(
                params = arg.ubtParams,
                selectedCityName = viewModel.currentAddress?.cityName,
                favoriteAddressSize = viewModel.commonAddressResult?.collectedAddressList?.size ?: 0
            )
        }

        // Rows that are not HLPHPOIItemAddressState are ignored. The sequence is counted from the
        // first result row: with itemCount 3, position 5 gives 5 + 1 - 3 = 3. The search type is
        // "2" for an empty keyword and "1" otherwise. The pick is sent with poiSource 0.
        adapter.setOnItemClickListener { _adapter, _view, position ->
            val state = _adapter.getItem(position) as? HLPHPOIItemAddressState ?: return@setOnItemClickListener
            HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                params = arg.ubtParams,
                selectedCityName = viewModel.currentAddress?.cityName,
                searchWord = viewModel.keyword.orEmpty(),
                searchWordSource = viewModel.pageIndex,
                searchType = if (viewModel.keyword.isNullOrEmpty()) {
                    "2"
                } else {
                    "1"
                },
                poiAddress = state.poiAddress,
                parentPoiAddress = null,
                sequence = position + 1 - viewModel.itemCount,
                searchTime = viewModel.lastRefreshTime,
            )
            notifyPoiSelected(poiAddress = state.poiAddress, poiSource = 0)
        }

        // Works like the row click, but for a child address inside a row. cellNo replaces the
        // position in the same sequence formula, and the child's parent address is included in the
        // analytics event.
        adapter.subPoiClickListener = { selSubPoiAddress, cellNo ->
            HLPHPOIAddressListUbt.trackSelectAddressInListClickEvent(
                params = arg.ubtParams,
                selectedCityName = viewModel.currentAddress?.cityName,
                searchWord = viewModel.keyword.orEmpty(),
                searchWordSource = viewModel.pageIndex,
                searchType = if (viewModel.keyword.isNullOrEmpty()) {
                    "2"
                } else {
                    "1"
                },
                poiAddress = selSubPoiAddress,
                parentPoiAddress = selSubPoiAddress.parentPoiAddress,
                sequence = cellNo + 1 - viewModel.itemCount,
                searchTime = viewModel.lastRefreshTime,
            )
            notifyPoiSelected(
                poiAddress = selSubPoiAddress,
                poiSource = 0
            )
        }

        // Sends OnScrolledPageEvent during dragging or settling but not on idle, so one fling can
        // send it more than once.
        rvPoiList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageEventDispatcher.input(HLPHPOISearchMainPageEvent.OnScrolledPageEvent)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The open-map link only raises a page event; whoever owns the shared dispatcher handles
        // it.
        tvOpenMapSelect.setOnClickListener {
            pageEventDispatcher.input(HLPHPOISearchMainPageEvent.OpenMapSelectPageEvent)
        }
    }

    // All address picks go through here. The list row and its child addresses pass poiSource 0,
    // and common-address entries pass 2.
    private fun notifyPoiSelected(poiAddress: HLPHPOIAddress, poiSource: Int) {
        pageEventDispatcher.input(HLPHPOISearchMainPageEvent.SelectedPoiPageEvent(
            poiAddress = poiAddress,
            poiSource = poiSource
        ))
    }

    // Only types 1, 2 and 4 are tracked; any other type sends no event. hasSetAddress is true when
    // the entry already holds an address.
    private fun trackCommonAddressClick(commonAddressItem: HLPHPOICommonAddressDisplayItemModel) {
        when(commonAddressItem.type) {
            1 -> {
                HLPHPOIAddressListUbt.trackSelectHomeClickEvent(
                    params = arg.ubtParams,
                    selectedCityName = viewModel.currentAddress?.cityName,
                    hasSetAddress = commonAddressItem.commonAddress != null
                )
            }
            2 -> {
                HLPHPOIAddressListUbt.trackSelectCompanyClickEvent(
                    params = arg.ubtParams,
                    selectedCityName = viewModel.currentAddress?.cityName,
                    hasSetAddress = commonAddressItem.commonAddress != null
                )
            }
            4 -> {
                HLPHPOIAddressListUbt.trackSelectCollectedClickEvent(
                    params = arg.ubtParams,
                    selectedCityName = viewModel.currentAddress?.cityName,
                    hasSetAddress = commonAddressItem.commonAddress != null
                )
            }
        }
    }

    // Turns shared page events into view-model actions. Login and logout both trigger a full
    // refresh. Any event type not listed here is ignored.
    private fun handlePageEvent(pageEvent: HLPHPOISearchMainPageEvent) {
        when (pageEvent) {
            is HLPHPOISearchMainPageEvent.SearchPoiPageEvent -> {
                viewModel.submitAction(
                    HLPHPOIAddressListUIAction.SearchPoiAction(
                        poiAddress = pageEvent.poiAddress,
                        keyword = pageEvent.keyword,
                        pageIndex = pageEvent.pageIndex
                    )
                )
                // Runs after the search action is submitted, so the adapter shows the new city
                // once it receives the next list state.
                adapter.currentCityName = pageEvent.poiAddress.cityName
            }
            is HLPHPOISearchMainPageEvent.SearchingPoiPageEvent -> {
                viewModel.submitAction(
                    HLPHPOIAddressListUIAction.SearchingPoiPageEvent
                )
            }
            is HLPHPOISearchMainPageEvent.OnLoginPageEvent -> {
                viewModel.submitAction(
                    HLPHPOIAddressListUIAction.RefreshPoiAction
                )
            }
            is HLPHPOISearchMainPageEvent.OnLogoutPageEvent -> {
                viewModel.submitAction(
                    HLPHPOIAddressListUIAction.RefreshPoiAction
                )
            }
            is HLPHPOISearchMainPageEvent.BackFromCommonAddressPageEvent -> {
                viewModel.submitAction(
                    HLPHPOIAddressListUIAction.RefreshCommonAddressAction
                )
            }
        }
    }

    companion object
}
