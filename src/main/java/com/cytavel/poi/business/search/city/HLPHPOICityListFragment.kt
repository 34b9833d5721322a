/*
 * Shows a searchable city list with a letter index bar and an exception panel, as one page inside
 * a larger search screen. User input (city taps, location taps, letter picks, keyword searches
 * from the host page) becomes UI actions submitted to HLPHPOICityListViewModel. Rendering happens
 * only when the view model emits a UI state or a single event back. Cross-page communication goes
 * through an activity-scoped HLPHPOISearchMainPageEventDispatcher, which this fragment both feeds
 * and listens to. The view model must not be touched before the view exists, because its lazy
 * initializer needs viewLifecycleOwner.
 */
package com.cytavel.poi.business.search.city

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mvi.ktx.withPageEventNoSticky
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIState
import com.cytavel.poi.business.search.city.adapter.HLPHPOICityListAdapter
import com.cytavel.poi.business.search.city.ui.action.HLPHPOICityListUIAction
import com.cytavel.poi.business.search.city.ui.event.HLPHPOICityListUISingleEvent
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListExceptionState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListUIState
import com.cytavel.poi.business.search.city.view.HLPHPOICityGroupDecoration
import com.cytavel.poi.business.search.city.view.HLPHPOILinearLayoutManager
import com.cytavel.poi.business.search.city.vm.HLPHPOICityListViewModel
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEvent
import com.cytavel.poi.business.search.ui.pageEvent.HLPHPOISearchMainPageEventDispatcher
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import kotlinx.android.synthetic.main.poi_fragment_city_list.*

class HLPHPOICityListFragment(
    val searchArg: HLPHPOISearchArg
) : BaseFragment() {

    companion object

    // Default synchronized lazy, so the lifecycle observer and loading observer are registered
    // exactly once, on the first read of viewModel. That first read happens in observeViewModels
    // during onActivityCreated.
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this)
            .get(HLPHPOICityListViewModel::class.java)
            .also {
                lifecycle.addObserver(it)

                it.loadingUIState.observe(viewLifecycleOwner, Observer {
                    // A null loading value counts as false, so it hides the loader.
                    if (it == true) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                })
            }
    }

    // Scoped to the activity, not the fragment, so every fragment of that activity shares this
    // dispatcher instance.
    private val pageEventDispatcherLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity())
            .get(HLPHPOISearchMainPageEventDispatcher::class.java)
    }

    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICityListAdapter(searchArg, null)
    }

    private val viewModel: HLPHPOICityListViewModel
        get () = viewModelLazy.value

    private val pageEventDispatcher: HLPHPOISearchMainPageEventDispatcher
        get () = pageEventDispatcherLazy.value

    private val adapter: HLPHPOICityListAdapter
        get () = adapterLazy.value

    // Held so the same instance can later be removed. It is non-null only while it is attached to
    // rvCityList.
    private var cityGroupDecoration: HLPHPOICityGroupDecoration? = null

    override fun getContentViewId(): Int {
        return R.layout.poi_fragment_city_list
    }

    // The synthetic views are used only from onActivityCreated onward.
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // NOOP
    }

    private fun setupRecyclerView() {
        rvCityList.layoutManager = HLPHPOILinearLayoutManager(context)
        rvCityList.adapter = adapter
    }

    private fun initListeners() {
        adapter.setCityClickListener {
            viewModel.submitAction(HLPHPOICityListUIAction.SelectCityAction(it))
        }

        adapter.setLocationListener {
            viewModel.submitAction(HLPHPOICityListUIAction.LocationAction(it))
        }

        // onScrolled adds nothing beyond super. Only drag and settle states matter here.
        rvCityList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Posted for both user drags and fling settling, but not when scrolling goes idle,
                // so the host page hears about every scroll the user starts.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pageEventDispatcher.input(HLPHPOISearchMainPageEvent.OnScrolledPageEvent)
                }
            }
        })

        // Only the position is forwarded. Actual scrolling happens in the
        // ScrollToCityGroupPositionSingleEvent handler, not here.
        letterBarView.setOnLetterChangeListener { position, _ ->
            viewModel.submitAction(HLPHPOICityListUIAction.ScrollToCityGroupPositionAction(position))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter is attached before observers start, so the first state lands on a wired
        // list. Observers and listeners are in place before InitAction is submitted last, so
        // whatever it emits has a subscriber.
        setupRecyclerView()
        observeViewModels()
        initListeners()

        viewModel.submitAction(HLPHPOICityListUIAction.InitAction(searchArg))
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        // The city name may be null when no city has been selected yet.
        HLPHPOICityListUbt.trackPageViewOutEvent(
            searchArg.ubtParams,
            viewModel.selectedCity?.cityName
        )
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        HLPHPOICityListUbt.trackPageViewEvent(
            searchArg.ubtParams,
            viewModel.selectedCity?.cityName
        )
    }

    private fun observeViewModels() {
        withUIState(viewModel) {
            updateUiState(it)
        }

        withUISingleEvent(viewModel) {
            // One-shot events: selection is forwarded to the host page, scrolling goes to the
            // list, and permission failure opens the settings dialog.
            when (it) {
                is HLPHPOICityListUISingleEvent.SelectedCitySingleEvent -> {
                    pageEventDispatcher.input(
                        HLPHPOISearchMainPageEvent.SelectedCityPageEvent(it.city)
                    )
                }

                is HLPHPOICityListUISingleEvent.ScrollToCityGroupPositionSingleEvent -> {
                    rvCityList.smoothScrollToPosition(it.position)
                }

                is HLPHPOICityListUISingleEvent.LocationPermissionDialogSingleEvent -> {
                    showNoPermissionDialog()
                }
            }
        }

        withPageEventNoSticky(pageEventDispatcher) {
            handlePageEvent(it)
        }
    }

    // The list and exception sections update independently, so both may be visible at once if both
    // states are non-null.
    private fun updateUiState(state: HLPHPOICityListUIState) {
        updateCityList(state.cityListState)
        updateException(state.exceptionState)
    }

    private fun handlePageEvent(event: HLPHPOISearchMainPageEvent) {
        // Other page events are ignored here, including the OnScrolledPageEvent this fragment
        // itself sends.
        if (event is HLPHPOISearchMainPageEvent.SearchCityPageEvent) {
            viewModel.submitAction(
                HLPHPOICityListUIAction.SearchCityAction(
                    event.city,
                    event.keyword
                )
            )

            // The adapter is told the city right away, without waiting for the view model's reply.
            adapter.setCurrentCity(event.city)
        } else if (event is HLPHPOISearchMainPageEvent.OnLoginPageEvent) {
            viewModel.submitAction(
                HLPHPOICityListUIAction.RefreshCityAction
            )
        } else if (event is HLPHPOISearchMainPageEvent.OnLogoutPageEvent) {
            viewModel.submitAction(
                HLPHPOICityListUIAction.RefreshCityAction
            )
        }
    }

    private fun updateCityList(cityListState: HLPHPOICityListState?) {
        if (cityListState != null) {
            rvCityList.show()

            adapter.setNewData(cityListState.cityList)
            adapter.setCityGroup(cityListState.cityGroupMap)
            adapter.setDataFromLocalSearch(cityListState.dataSource == 1)
            adapter.setKeyword(viewModel.keyword)

            // The decoration is built once from the group map present at that moment. Later states
            // keep the same instance while the flag stays true. Example: a state with the flag
            // true and an empty map adds nothing, then the next state with a non-empty map adds
            // the decoration. A state with the flag false removes it, and a later true state
            // rebuilds it from the then-current map.
            if (cityListState.showCityGroupItemDecoration) {
                if (cityGroupDecoration == null) {
                    if (cityListState.cityGroupMap != null &&
                        cityListState.cityGroupMap.isNotEmpty()) {
                        cityGroupDecoration = HLPHPOICityGroupDecoration(
                            context,
                            cityListState.cityGroupMap
                        )
                        rvCityList.addItemDecoration(cityGroupDecoration!!)
                    }
                }
            } else {
                if (cityGroupDecoration != null) {
                    rvCityList.removeItemDecoration(cityGroupDecoration!!)
                    cityGroupDecoration = null
                }
            }

            if (cityListState.showLettersBar) {
                letterBarView.show()
                // With showLettersBar true but letters null, the bar is shown with whatever data
                // it was last bound to.
                cityListState.letters?.let {
                    letterBarView.bindData(it)
                }
            } else {
                letterBarView.hide()
            }
        } else {
            // A null list state hides both the list and the letter bar.
            rvCityList.hide()
            letterBarView.hide()
        }
    }

    private fun updateException(exceptionState: HLPHPOICityListExceptionState?) {
        if (exceptionState != null) {
            llException.show()

            // A null image resource leaves the previous icon in place, while the text is always
            // overwritten, even with null.
            exceptionState.exceptionImageResource?.let {
                ivExceptionIcon.setImageResource(it)
            }

            tvExceptionText.text = exceptionState.exceptionText
        } else {
            llException.hide()
        }
    }

    private fun showNoPermissionDialog() {
        // If the fragment has no fragment manager, for example when detached, no dialog is shown.
        fragmentManager?.let { fm ->
            VehicleAlertDialog.newInstance().apply {
                setMainTitle("定位权限未开启")
                setSubtitle("你未打开定位权限，无法获取当前定位信息，请开启定位权限")
                setNegativeButtonText("取消")
                setPositiveButtonText("设置")
                setNegativeButtonListener {
                    dismiss()
                }
                setPositiveButtonListener {
                    // Opens the system location-source settings screen, then closes the dialog.
                    // Neither button re-checks the permission afterwards.
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    dismiss()
                }
            }.show(fm)
        }
    }
}
