/*
 * Builds one list for the city picker from the city-list response: a current-city row comes first,
 * then optional history and hot-city groups, then the open cities. A letter index is derived from
 * where each spelling initial changes. UI actions come through processUIAction. Selecting a city
 * saves it to history and asks for the list around it again. A keyword filters the open cities
 * already held in cityListResult, so a search shows results only after a list has loaded. Location
 * attempts rewrite only the leading current-city row through updateLocationState, which
 * LocationStateListener calls back.
 */
package com.cytavel.poi.business.search.city.vm

import android.app.Application
import cn.com.zrent.app.R
import com.cytavel.magiccube.utils.hasText
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.modifyItem
import com.cytavel.poi.business.search.city.ui.action.HLPHPOICityListUIAction
import com.cytavel.poi.business.search.city.ui.event.HLPHPOICityListUISingleEvent
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListExceptionState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListState
import com.cytavel.poi.business.search.city.ui.state.HLPHPOICityListUIState
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOICityRepo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.poi.util.HLPHPOILocationUtil
import java.util.LinkedHashMap
import java.util.Locale

/**
 *  城市列表ViewModel
 */

class HLPHPOICityListViewModel(application: Application) :
        MVIAndroidViewModel<HLPHPOICityListUIState, HLPHPOICityListUIAction, HLPHPOICityListUISingleEvent>(application) {

    /**
     * 搜索参数
     */
    private var searchArg: HLPHPOISearchArg = HLPHPOISearchArg()

    /**
     * 城市列表接口返回数据
     */
    private var cityListResult: HLPHPOICityListResult? = null

    /**
     * 当前选中的city
     */
    var selectedCity: HLPHPOIBaseCity? = null
        /**
         * Set only by handleSearchCityAction; RefreshCityAction asks for the list again around
         * this city.
         */
        private set

    /**
     * 当前选中城市的cityCode
     */
    var selectedCityCode: String? = null
        private set

    /**
     * 当前搜索关键字
     */
    var keyword: String? = null
        private set

    /**
     * Only first characters are compared, case-sensitively: "beijing" vs "baoding" gives false,
     * "Beijing" vs "beijing" gives true. An empty or null spelling on either side gives false, so
     * it never starts a new group.
     */
    private fun isInitialDifferent(preCitySpelling: String?, curCitySpelling: String?): Boolean {
        return if (hasText(preCitySpelling) && hasText(curCitySpelling)) {
            preCitySpelling!![0] != curCitySpelling!![0]
        } else {
            false
        }
    }

    /**
     * 构建initial-index map
     */
    private fun buildInitialIndex(originalCityList: List<HLPHPOIBaseCity>): Map<Int, String> {
        // Entries go in ascending index order and LinkedHashMap keeps that order, so keys line up
        // with the letters list by position.
        val initialIndexMap = LinkedHashMap<Int, String>()
        var preCity: HLPHPOIBaseCity? = null
        for ((index, cityItem) in originalCityList.withIndex()) {
            if (cityItem is HLPHPOICity && hasText(cityItem.spelling)) {
                // For example, "anshan" at index 2 after a non-HLPHPOICity row, "anqing" at 3 and
                // "beijing" at 4 give {2=A, 4=B}.
                if (preCity == null || (preCity !is HLPHPOICity) || isInitialDifferent(preCity.spelling, cityItem.spelling)) {
                    initialIndexMap[index] = cityItem.spelling!!.substring(0, 1).toUpperCase(Locale.ROOT)
                }
            }
            // Updated for every row, so a city right after a city with no spelling never opens a
            // group.
            preCity = cityItem
        }
        return initialIndexMap
    }

    /**
     * Runs inside ioScope from requestCityListData and always replaces the whole UI state;
     * dataSource 0 marks the full list, while keyword results use 1.
     */
    private fun refreshCityList(originalCityData: HLPHPOICityListResult) {
        this.cityListResult = originalCityData
        val newCityList = mutableListOf<HLPHPOIBaseCity>()
        this.cityListResult?.let {
            //当前城市
            val currentCity = HLPHPOICurrentCity()
            // The codes used are 2 when a city code is known, 3 when location is available but no
            // code came back, and 4 when location is unavailable; updateLocationState adds 1 while
            // locating.
            if (HLPHPOILocationUtil.isLocationAvailable(getApplication())) {
                //确定定位成功
                if (hasText(LocationManager.getInstance().curCityCode)) {
                    currentCity.displayCityName = LocationManager.getInstance().curCity
                    currentCity.cityName = LocationManager.getInstance().curCity
                    currentCity.cityCode = LocationManager.getInstance().curCityCode
                    currentCity.locationState = 2
                } else {
                    //未获取到定位城市
                    currentCity.displayCityName = "定位失败，点击重试"
                    currentCity.locationState = 3
                }
            } else {
                //定位失败
                currentCity.displayCityName = "定位失败，点击重试"
                currentCity.locationState = 4
            }
            newCityList.add(currentCity)
            //历史城市
            if (!it.historyCityList.isNullOrEmpty()) {
                // History uses specialType 1 and the hot group uses 0; each group is one row
                // holding its own city list.
                newCityList.add(HLPHPOISpecialCity().apply {
                    specialType = 1
                    specialCityText = "历史城市"
                    cityList = it.historyCityList
                })
            }
            //热门城市
            if (!it.hotCityList.isNullOrEmpty()) {
                newCityList.add(HLPHPOISpecialCity().apply {
                    specialType = 0
                    specialCityText = getHotCityTitle()
                    cityList = it.hotCityList
                })
            }
            //正常城市
            if (!it.openCityList.isNullOrEmpty()) {
               newCityList.addAll(it.openCityList!!)
                // Exposure is tracked only when open cities exist; selectedCity may be null here.
                HLPHPOICityListUbt.trackCurrentOpenCityExposeEvent(searchArg.ubtParams, selectedCity?.cityName)
            }
        }
        // The index runs over the combined list, so its keys are row positions that count the
        // current-city and group rows too.
        val initialIndexMap: Map<Int, String> = buildInitialIndex(newCityList)
        refreshUIState(
            HLPHPOICityListUIState(
                //列表数据
                cityListState = HLPHPOICityListState(
                    cityList = newCityList,
                    showCityGroupItemDecoration = initialIndexMap.isNotEmpty(),
                    cityGroupMap = initialIndexMap,
                    showLettersBar = initialIndexMap.values.isNotEmpty(),
                    letters = initialIndexMap.values.toList(),
                    dataSource = 0
                )
            )
        )
    }

    /**
     * InitAction must come first, because every request reads businessType, searchAddressType and
     * roleType from searchArg.
     */
    override suspend fun processUIAction(action: HLPHPOICityListUIAction) {
        when (action) {
            is HLPHPOICityListUIAction.InitAction -> searchArg = action.arg
            is HLPHPOICityListUIAction.SearchCityAction -> handleSearchCityAction(action.city, action.keyword)
            is HLPHPOICityListUIAction.SelectCityAction -> {
                // The current-city row picks the located city only once it is located.
                val city = action.city
                // An unlocated current-city row is not selected; it resubmits LocationAction,
                // which either asks for permission or starts a new location attempt.
                if (city is HLPHPOICurrentCity && city.locationState != 2) {
                    submitAction(HLPHPOICityListUIAction.LocationAction(HLPHPOILocationUtil.isLocationAvailable(getApplication())))
                } else {
                    handleSelectCityAction(city)
                    // Sent right after the history save and the list request are launched, without
                    // waiting for either.
                    submitSingleEvent(HLPHPOICityListUISingleEvent.SelectedCitySingleEvent(city))
                }
            }
            is HLPHPOICityListUIAction.ScrollToCityGroupPositionAction -> {
                // letterIndex is a position in letters, and the key at that position is the list
                // row. With letters [A, B] and keys [2, 4], index 1 scrolls to row 4; an index out
                // of range does nothing.
                uiState.value?.cityListState?.cityGroupMap?.keys?.elementAtOrNull(action.letterIndex)?.let {
                    submitSingleEvent(HLPHPOICityListUISingleEvent.ScrollToCityGroupPositionSingleEvent(it))
                }
            }
            is HLPHPOICityListUIAction.LocationAction -> {
                if (!action.locationEnable) {
                    submitSingleEvent(HLPHPOICityListUISingleEvent.LocationPermissionDialogSingleEvent)
                } else {
                    // Shows "locating" on the row before the request; the listener later sets 2 or
                    // 3.
                    updateLocationState(1)
                    LocationManager.getInstance().requestLocation(getApplication(), LocationStateListener(this))
                }
            }
            is HLPHPOICityListUIAction.RefreshCityAction -> requestCityListData(selectedCity)
        }
    }

    /**
     * Without a keyword the list around [city] is asked for; with one, the cities already loaded
     * whose name or spelling holds it are shown (a local search).
     */
    private fun handleSearchCityAction(city: HLPHPOIBaseCity?, keyword: String?) {
        // Selection and keyword are recorded even when the search is only local.
        selectedCity = city
        selectedCityCode = city?.cityCode
        this.keyword = keyword
        if (keyword.isNullOrEmpty()) {
            requestCityListData(city)
            return
        }
        // Without a loaded result a keyword search leaves the UI unchanged.
        val result = cityListResult ?: return
        // Only open cities are searched, not history or hot cities. Names match case-sensitively
        // and spellings ignore case, so "BEI" matches "beijing". The result state has no
        // current-city row or letter index.
        val matched = (result.openCityList ?: emptyList()).filter {
            it.cityName?.contains(keyword) == true || it.spelling?.contains(keyword, ignoreCase = true) == true
        }
        refreshUIState(
            if (matched.isEmpty()) {
                HLPHPOICityListUIState(exceptionState = HLPHPOICityListExceptionState(R.drawable.poi_icon_exception, "暂无结果"))
            } else {
                HLPHPOICityListUIState(cityListState = HLPHPOICityListState(cityList = matched, dataSource = 1))
            }
        )
    }

    /**
     * 获取热门Title
     */
    fun getHotCityTitle(): String {
        // Both businessType and searchAddressType must equal 1 for the nearby title.
        return if (searchArg.businessType == 1 && searchArg.searchAddressType == 1) {
            "附近城市"
        } else {
            "热门城市"
        }
    }

    /**
     * Replaces the whole UI state, so the city list state is dropped while the error shows.
     */
    private fun showNetworkErrorState() {
        refreshUIState(
            HLPHPOICityListUIState(exceptionState = HLPHPOICityListExceptionState(
                R.drawable.poi_icon_exception, "网络异常，请检查网络后重试")
            )
        )
    }

    private fun showEmptyState() {
        refreshUIState(
            HLPHPOICityListUIState(exceptionState = HLPHPOICityListExceptionState(
                R.drawable.poi_icon_exception, "暂无结果")
            )
        )
    }

    /**
     * Acts only when the first row is an HLPHPOICurrentCity; during keyword results the list holds
     * open cities only, so nothing changes.
     */
    fun updateLocationState(locationState: Int) {
        uiState.value?.let { oldState ->
            val currentCityItem = oldState.cityListState?.cityList?.firstOrNull()
            if (currentCityItem is HLPHPOICurrentCity) {
                val modifiedCityList = oldState.cityListState!!.cityList!!.modifyItem(currentCityItem) {
                    // A new row object is built, copying code and name from the replaced item.
                    // State 2 overwrites them from LocationManager, states 3 and 4 keep them, and
                    // any other value leaves displayCityName unset.
                    HLPHPOICurrentCity().apply {
                        cityCode = it.cityCode
                        cityName = it.cityName
                        this.locationState = locationState
                        when (locationState) {
                            1 -> displayCityName = "定位中..."
                            2 -> {
                                displayCityName = LocationManager.getInstance().curCity
                                cityName = LocationManager.getInstance().curCity
                                cityCode = LocationManager.getInstance().curCityCode
                            }
                            3, 4 -> displayCityName = "定位失败，点击重试"
                        }
                    }
                }
                val newUIState = oldState.copy(
                    cityListState = oldState.cityListState!!.copy(cityList = modifiedCityList)
                )
                refreshUIState(newUIState)
            }
        }
    }

    /**
     * 保存历史地址
     */
    private suspend fun saveHistoryAddress(selectedPOI: HLPHPOIBaseCity) {
        // Stores the chosen city as a history destination keyed by roleType and businessType from
        // searchArg.
        val selectedAddressInfo = HLPHPOIHistoryAddressInfo.historyAddressInfoFromCity(selectedPOI)
        HLPHPOISearchRepo.setHistoryDestination(
            2,
            searchArg.roleType,
            selectedAddressInfo,
            searchArg.businessType.toString()
        )
    }

    /**
     * 响应选择了城市的动作
     */
    private fun handleSelectCityAction(selectedCity: HLPHPOIBaseCity) {
        // The save runs in its own ioScope and is not awaited, so the list request may finish
        // before it.
        ioScope {
            saveHistoryAddress(selectedCity)
        }
        requestCityListData(selectedCity)
    }

    /**
     * 获取城市列表数据
     */
    private fun requestCityListData(selectedCity: HLPHPOIBaseCity?) {
        // A null selectedCity sends a null city code.
        ioScope {
            val cityListRequest = HLPHPOICityListRequest(
                searchArg.businessType,
                selectedCity?.cityCode,
                searchArg.searchAddressType.toString(),
                searchArg.roleType.toString()
            )
            val cityListResponse = HLPHPOICityRepo.getCityList(cityListRequest)
            // A successful response with null data shows the empty state; an unsuccessful one
            // shows the network error.
            if (cityListResponse.isSuccess) {
                cityListResponse.data?.let {
                    //服务器正常响应，并且返回数据不为空
                    refreshCityList(it)
                } ?: kotlin.run {
                    //服务器响应为空，展示空界面
                    showEmptyState()
                }
            } else {
                //服务器响应异常
                showNetworkErrorState()
            }
        }
    }

    companion object
}
