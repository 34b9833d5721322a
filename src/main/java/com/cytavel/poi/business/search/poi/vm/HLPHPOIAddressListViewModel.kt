/*
 * Turns address-list UI actions into place searches and publishes the resulting list, empty or
 * error state. processUIAction routes each action. A search records the keyword and address, then
 * getDataAndRefreshUI loads a result from an in-memory cache, the default search repo or a data
 * source chosen at init. A reply whose keyword no longer matches the latest one is dropped. A
 * successful reply becomes, in order, a common-address card, an optional tip, building items and
 * place items. The saved addresses and their sync flag are fetched together and reused when a
 * newly picked address is saved.
 */
package com.cytavel.poi.business.search.poi.vm

import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import android.app.Application
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import cn.com.zrent.app.R
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.utils.hasText
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.ktx.modifyItem
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.ui.action.HLPHPOIAddressListUIAction
import com.cytavel.poi.business.search.poi.ui.event.HLPHPOIAddressListUISingleEvent
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListExceptionState
import com.cytavel.poi.business.search.poi.ui.state.HLPHPOIAddressListUIState
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.vehicle.ui.utils.dp

/**
 * The three type arguments are the screen state, the incoming actions and the one-off events sent
 * through submitSingleEvent.
 */
class HLPHPOIAddressListViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOIAddressListUIState, HLPHPOIAddressListUIAction, HLPHPOIAddressListUISingleEvent>(
        application
    ) {

    /**
     * Last saved-address result from updateSyncStateAndCommonAddress; null when logged out or when
     * the repo returns no result.
     */
    var commonAddressResult: HLPHPOICommonAddressResult? = null

    /**
     * Holds defaults until an InitAction replaces it; its business type, search type and role type
     * go into every request.
     */
    var searchArg = HLPHPOISearchArg()

    /**
     * Set by InitAction and by each search; RefreshPoiAction does nothing while this is null.
     */
    var currentAddress: HLPHPOIAddress? = null

    /**
     * Set to wall-clock milliseconds on each SearchPoiAction.
     */
    var lastRefreshTime: Long = 0

    /**
     * Reset at each list build and counts only the common-address card and the tip, never building
     * or place items.
     */
    var itemCount = 0

    /**
     * Copied from each SearchPoiAction.
     */
    var pageIndex = 1

    /**
     * Keyed by the request object, so a hit depends on request equality; only remote results are
     * stored, and no entry is removed in this class.
     */
    private val searchCache by lazy(LazyThreadSafetyMode.NONE) {
        mutableMapOf<HLPHPOISearchRequest, HLPHPOISearchResult>()
    }

    /**
     * Reads the token on every access, so a login or logout is seen at the next check; a null or
     * empty token counts as logged out.
     */
    private val isLoggedIn
        get() = !TextUtils.isEmpty(DBAccessor.instance.userAccessor.userToken)

    private val commonAddressRepo by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICommonAddressDataRepo(application)
    }

    /**
     * Treats the Int as a resource id and loads it as a drawable through the application context.
     */
    private val Int.drawable
        get() = getApplication<Application>().getDrawable(this)

    /**
     * Latest keyword from SearchPoiAction; used to drop stale replies and to pick the highlighted
     * part of each short address.
     */
    var keyword: String? = null

    /**
     * Looked up by dataSourceKey at init; while null, searches go to the default search repo.
     */
    private var dataSource: IHLPHPOIDataSource? = null

    /**
     * Each group of rows is drawn as one rounded card: the first row gets the rounded-top shape,
     * the last the rounded-bottom shape, a lone row the fully rounded one, and inner rows a plain
     * background.
     */
    private fun HLPHPOIItemAddressState.styleTopItem() {
        paddingTop = 16.dp
        paddingBottom = 12.dp
        itemViewBackground = R.drawable.poi_shape_radius_12_top_white.drawable
    }

    private fun HLPHPOIItemAddressState.styleBottomItem() {
        paddingTop = 12.dp
        paddingBottom = 16.dp
        itemViewBackground = R.drawable.poi_shape_radius_12_bottom_white.drawable
    }

    private fun HLPHPOIItemAddressState.styleSingleItem() {
        paddingTop = 16.dp
        paddingBottom = 16.dp
        itemViewBackground = R.drawable.poi_shape_radius_12_white.drawable
    }

    private fun HLPHPOIItemAddressState.styleMiddleItem() {
        paddingTop = 12.dp
        paddingBottom = 12.dp
        // A colour resource is loaded through getDrawable, which gives a plain colour drawable for
        // inner rows.
        itemViewBackground = R.color.poi_color_white.drawable
    }

    /**
     * False until saved addresses are fetched while logged in; passed to the repo when a picked
     * address is saved.
     */
    private var isCommonAddressSynced = false

    private val HLPHPOISearchRequest.cache
        get() = searchCache[this]

    private fun HLPHPOISearchRequest.putResultToCache(searchResult: HLPHPOISearchResult) {
        searchCache[this] = searchResult
    }

    /**
     * Refreshes both the sync flag and commonAddressResult as a side effect, then returns the new
     * result.
     */
    private suspend fun fetchCommonAddress(): HLPHPOICommonAddressResult? {
        updateSyncStateAndCommonAddress()
        return commonAddressResult
    }

    /**
     * Type 1 here matches the home slot in ClickSetCommonAddressAction; a null address yields an
     * empty slot that shows only the hint.
     */
    private fun buildHomeItem(
        homeAddress: HLPHPOICommonAddress?
    ): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 1
            logo = R.drawable.poi_icon_home
            typeText = "家"
            hint = "设置家地址"
            commonAddress = homeAddress
        }
    }

    /**
     * Type 2 matches the company slot handled in ClickSetCommonAddressAction.
     */
    private fun buildCompanyItem(
        companyAddress: HLPHPOICommonAddress?
    ): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 2
            logo = R.drawable.poi_icon_company
            typeText = "公司"
            hint = "设置公司地址"
            commonAddress = companyAddress
        }
    }

    /**
     * Type 4 is the favourite slot; any slot type other than 1 or 2 is searched as type 8 when
     * set.
     */
    private fun buildFavoriteItem(
        favoriteAddress: HLPHPOICommonAddress?
    ): HLPHPOICommonAddressDisplayItemModel {
        return HLPHPOICommonAddressDisplayItemModel().apply {
            type = 4
            logo = R.drawable.poi_icon_star
            typeText = "收藏"
            hint = "设置收藏地址"
            commonAddress = favoriteAddress
        }
    }

    /**
     * Filled slots come first, then an empty slot for each missing kind. With a home address, no
     * company and three favourites the card is home, favourite 1, favourite 2, empty company. With
     * a null result it is empty home, empty company, empty favourite.
     */
    private fun buildCommonAddressState(
        commonAddressResult: HLPHPOICommonAddressResult?
    ): HLPHPOIItemCommonAddressState {
        val displayItemList = arrayListOf<HLPHPOICommonAddressDisplayItemModel>()

        // build home address item view model
        commonAddressResult?.homeAddress?.let { displayItemList.add(buildHomeItem(it)) }

        // build company address item view model
        commonAddressResult?.companyAddress?.let { displayItemList.add(buildCompanyItem(it)) }

        // build added address item view model
        commonAddressResult?.collectedAddressList?.let { collectedAddressList ->
            if (collectedAddressList.isNotEmpty()) {
                // At most two favourites are shown, however many the list holds.
                displayItemList.add(buildFavoriteItem(collectedAddressList.firstOrNull()))
                collectedAddressList.getOrNull(1)?.let {
                    displayItemList.add(buildFavoriteItem(it))
                }
            }
        }

        // add empty address view model
        if (commonAddressResult?.homeAddress == null) {
            // The argument is null here, so this always builds an empty home slot.
            displayItemList.add(buildHomeItem(commonAddressResult?.homeAddress))
        }
        if (commonAddressResult?.companyAddress == null) {
            displayItemList.add(buildCompanyItem(commonAddressResult?.companyAddress))
        }
        // Runs when the list is null or empty, so the address passed below is always null.
        if (commonAddressResult?.collectedAddressList.isNullOrEmpty()) {
            displayItemList.add(
                buildFavoriteItem(
                    commonAddressResult?.collectedAddressList?.firstOrNull()
                )
            )
        }

        return HLPHPOIItemCommonAddressState(data = displayItemList)
    }

    /**
     * Colours only the first, case-sensitive match. For "Central Park" and keyword "Park" the
     * match starts at 8, so characters 8 up to 12 are coloured; with no match or an empty input
     * the text comes back unchanged.
     */
    private fun highlightShortAddress(shortAddress: String?): CharSequence? {
        if (shortAddress.isNullOrEmpty() || keyword.isNullOrEmpty()) {
            return shortAddress
        }
        // keyword is a mutable property, so it is re-read with !! even though it was checked just
        // above.
        val index = shortAddress.indexOf(keyword!!)
        if (index == -1) {
            return shortAddress
        }
        val keywordLastIndex = keyword!!.length + index
        return SpannableString(shortAddress).also {
            it.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#0098FE")
                ),
                index,
                keywordLastIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Only when the search type is 1 do entries whose poiSource is "0" go to the place group;
     * everything else goes to the building group. Every row starts with the inner style and the
     * group ends are restyled, so three buildings become top, inner, bottom, and a single one
     * becomes the fully rounded row.
     */
    private fun splitPoiItems(
        poiList: List<HLPHPOIAddress>
    ): Pair<List<HLPHPOIItemAddressState>, List<HLPHPOIItemAddressState>> {
        val buildingList = arrayListOf<HLPHPOIItemAddressState>()
        val poiItemList = arrayListOf<HLPHPOIItemAddressState>()
        // split building and poi items from address result
        poiList.forEach {
            val state = HLPHPOIItemAddressState(poiAddress = it)
            state.displayShortAddress = highlightShortAddress(it.shortAddr)
            state.styleMiddleItem()
            if (searchArg.searchAddressType == 1 &&
                it.poiSource == "0"
            ) {
                poiItemList.add(state)
            } else {
                buildingList.add(state)
            }
        }

        // style building items
        if (buildingList.size > 1) {
            buildingList.firstOrNull()?.styleTopItem()
            buildingList.lastOrNull()?.styleBottomItem()
        } else {
            buildingList.firstOrNull()?.styleSingleItem()
        }

        // style poi items
        if (poiItemList.size > 1) {
            poiItemList.firstOrNull()?.styleTopItem()
            poiItemList.lastOrNull()?.styleBottomItem()
        } else {
            poiItemList.firstOrNull()?.styleSingleItem()
        }

        if (buildingList.isNotEmpty()) {
            // The 10dp gap separates the two cards and is added only when a building card sits
            // above the place card.
            poiItemList.firstOrNull()?.marginTop = 10.dp
        }
        return buildingList to poiItemList
    }

    /**
     * Cache hits come back with the cache source, so they are never stored a second time.
     */
    private fun HLPHPOISearchRequest.cacheSearchResult(
        dataSource: Int,
        searchResult: HLPHPOISearchResult
    ) {
        if (dataSource == HL_POI_SEARCH_ADDRESS_SOURCE_REMOTE) putResultToCache(searchResult)
    }

    /**
     * Update UI after getting the latest sync status and common addresses
     */
    private fun updateCommonAddress(commonAddressResult: HLPHPOICommonAddressResult?) {
        // Does nothing unless the first list item is the common-address card, for example while a
        // keyword result or an error state is shown; otherwise that card alone is rebuilt in the
        // current list.
        uiState.value?.apply {
            val item =
                list?.firstOrNull() as? HLPHPOIItemCommonAddressState

            item?.let {
                refreshUIState(
                    copy(
                        list = list?.modifyItem(
                            affectedItem = item,
                            modify = {
                                buildCommonAddressState(
                                    commonAddressResult
                                )
                            }
                        )
                    )
                )
            }
        }
    }

    /**
     * Get the latest sync status and common addresses
     */
    private suspend fun updateSyncStateAndCommonAddress() {
        // When logged out the repo is not called and both fields are cleared.
        val commonAddresses =
            if (!isLoggedIn) {
                isCommonAddressSynced = false
                null
            } else {
                commonAddressRepo.getCommonAddressesAndSyncStatus()
            }
        isCommonAddressSynced = commonAddresses?.first == true // not logged in will be false
        commonAddressResult = commonAddresses?.second // not logged in will be null
    }

    /**
     * Builds rows in a fixed order: card, tip, buildings, places. The card is added only when
     * searchArg allows it and no keyword is set, and building it suspends while saved addresses
     * are fetched.
     */
    private suspend fun HLPHPOISearchResult.buildAddressListState(): List<IHLPHPOIAddressListItemBaseState> {
        itemCount = 0
        val addressList = arrayListOf<IHLPHPOIAddressListItemBaseState>()
        // build common address item view model
        fun isSearchKeywordNotNull() = !keyword.isNullOrEmpty()

        if (searchArg.showCommonAddress && !isSearchKeywordNotNull()) {
            addressList.add(
                buildCommonAddressState(
                    fetchCommonAddress()
                )
            )
            itemCount++
        }

        // build tip item view model
        tip?.apply {
            // Fallback text and background colours are used when the tip leaves them null.
            addressList.add(HLPHPOIItemTipState(logo, text, textColor ?: "#e68a00", backgroundColor ?: "#fff7e6"))
            itemCount++
        }

        // build building list and poi list item view model
        this.poiList?.apply {
            // split buildings and poi from list
            val (buildingList, poiList) = splitPoiItems(this)
            addressList.addAll(buildingList)

            addressList.addAll(poiList)
        }
        return addressList
    }

    /**
     * Returns the source with the response. A cached result is wrapped as a response with code 0
     * and an empty message; otherwise the request goes to the default repo when no data source was
     * set, or is copied field by field into data-source params that also carry the start address
     * from searchArg.
     */
    private suspend fun getPoiListData(
        request: HLPHPOISearchRequest
    ): Pair<Int, HiResponse<HLPHPOISearchResult>> {
        return request.cache?.let {
            HL_POI_SEARCH_ADDRESS_SOURCE_CACHE to HiResponse(0, "", it)
        } ?: if (dataSource == null) {
            HL_POI_SEARCH_ADDRESS_SOURCE_REMOTE to HLPHPOISearchRepo.search(request)
        } else {
            val params = HLPHPOISearchParams(
                bussinessType = request.businessType,
                requestType = request.type,
                selectCityCode = request.selectCityCode,
                selectLongitude = request.selectLon,
                selectLatitude = request.selectLat,
                roleType = request.roleType,
                scene = request.scene,
                keyword = request.keyword
            ).apply {
                startPoiAddress = searchArg.startPoiAddress
            }
            // dataSource is a mutable property, so !! is used despite the null check above.
            HL_POI_SEARCH_ADDRESS_SOURCE_REMOTE to dataSource!!.getPoiResult(params)
        }
    }

    /**
     * Builds a request from the address and keyword, loads it, then publishes exactly one of: a
     * network error state, an empty state, or the built list. Nothing is published for a stale
     * reply.
     */
    suspend fun getDataAndRefreshUI(
        poiAddress: HLPHPOIAddress?,
        keyword: String?
    ) {
        val request = HLPHPOISearchRequest(
            businessType = searchArg.businessType,
            type = searchArg.searchAddressType.toString(),
            selectCityCode = poiAddress?.cityCode,
            selectLon = poiAddress?.longitude,
            selectLat = poiAddress?.latitude,
            roleType = searchArg.roleType,
            keyword = keyword
        )
        // While this suspends, a newer SearchPoiAction may overwrite the keyword property; the
        // check below then ends this call.
        val (source, searchResult) = getPoiListData(request)

        // 关键词已变化时，丢弃旧请求的结果
        if (keyword != this.keyword) {
            return
        }

        // A failed reply replaces the whole state with only the error view, so any list on screen
        // is dropped.
        if (!searchResult.isSuccess) {
            val emptyState = HLPHPOIAddressListExceptionState(
                imgResId = R.drawable.poi_icon_exception,
                title = "网络异常，请检查网络后重试"
            )
            refreshUIState(
                HLPHPOIAddressListUIState(
                    exceptionState = emptyState
                )
            )
            return
        }

        // The empty title and button come from the server's empty info when present; the button is
        // shown only when its text is not empty.
        if (searchResult?.data?.poiList.isNullOrEmpty()) {
            val emptyState = HLPHPOIAddressListExceptionState(
                imgResId = R.drawable.poi_icon_exception,
                title = searchResult?.data?.emptyInfo?.emptyContent ?: "暂无结果",
                showButton = searchResult?.data?.emptyInfo?.buttonContent.hasText(),
                buttonContent = searchResult?.data?.emptyInfo?.buttonContent
            )
            refreshUIState(
                HLPHPOIAddressListUIState(
                    exceptionState = emptyState
                )
            )
            return
        }
        // cache the search address result if the source is NOT cache
        request.cacheSearchResult(
            source,
            searchResult.data!!
        )

        // Both exposure events are sent only for a successful, non-empty result, whether it came
        // from the cache or not.
        HLPHPOIAddressListUbt.trackAddressListExposeEvent(
            params = searchArg.ubtParams,
            selectedCityName = poiAddress?.cityName,
            poiListSize = searchResult?.data?.poiList?.size ?: 0
        )

        HLPHPOIAddressListUbt.trackPoiInputConditionExposeEvent(
            params = searchArg.ubtParams,
            selectedCityName = poiAddress?.cityName,
            inputWord = keyword.orEmpty(),
            searchResult = searchResult?.data?.poiList
        )

        // data is non-null here, because a null data would have ended the call at the empty-list
        // check.
        val addressList = searchResult.data!!.buildAddressListState()
        refreshUIState(HLPHPOIAddressListUIState(list = addressList))
    }

    /**
     * Actions are handled one per call; InitAction must come first so that searchArg and the data
     * source are set before any search.
     */
    override suspend fun processUIAction(action: HLPHPOIAddressListUIAction) {
        when (action) {
            is HLPHPOIAddressListUIAction.InitAction -> {
                // Init only stores arguments and does not start a search.
                searchArg = action.arg
                currentAddress = action.arg.poiAddress
                // An unknown or missing key leaves the data source null, so the default repo is
                // used.
                dataSource = HLPHPOIServiceSingleInstance.dataSourceMap[action.arg.dataSourceKey]
            }
            is HLPHPOIAddressListUIAction.SearchPoiAction -> {
                currentAddress = action.poiAddress
                keyword = action.keyword
                pageIndex = action.pageIndex
                lastRefreshTime = System.currentTimeMillis()
                // The fields are set before the request so the stale-reply check compares against
                // this search's keyword.
                getDataAndRefreshUI(action.poiAddress, action.keyword)
            }
            is HLPHPOIAddressListUIAction.SearchingPoiPageEvent -> {
                // Nothing happens when no state has been published yet.
                uiState.value?.let { refreshUIState(it.copy(searchingState = "正在搜索...")) }
            }
            is HLPHPOIAddressListUIAction.RefreshPoiAction -> {
                // Repeats the last search with the stored address and keyword.
                currentAddress?.let { getDataAndRefreshUI(it, keyword) }
            }
            is HLPHPOIAddressListUIAction.RefreshCommonAddressAction -> handleRefreshCommonAddressAction()
            is HLPHPOIAddressListUIAction.ClickCommonAddressMoreAction -> {
                // Both common-address actions first send a login event when no token is present.
                if (!isLoggedIn) {
                    submitSingleEvent(HLPHPOIAddressListUISingleEvent.OpenLoginSingleEvent)
                } else {
                    submitSingleEvent(
                        HLPHPOIAddressListUISingleEvent.OpenCommonAddressSingleEvent(
                            HLPHPOICommonAddressActivity.CommonAddressActivityArgs(searchArg.businessType, searchArg.roleType).also {
                                it.ubtParams = searchArg.ubtParams
                                it.dataSourceKey = searchArg.dataSourceKey
                            }
                        )
                    )
                }
            }
            is HLPHPOIAddressListUIAction.ClickSetCommonAddressAction -> {
                if (!isLoggedIn) {
                    submitSingleEvent(HLPHPOIAddressListUISingleEvent.OpenLoginSingleEvent)
                } else {
                    // The slot's type (1 home, 2 company, 4 favourite) is the request code the
                    // picked place comes back with.
                    val addressType = when (action.commonAddressType) {
                        // The slot type becomes the search type of a new search: home 1 becomes 3,
                        // company 2 becomes 4, any other value becomes 8.
                        1 -> 3
                        2 -> 4
                        else -> 8
                    }
                    val arg = HLPHPOISearchArg(searchArg.businessType, addressType, searchArg.roleType).apply {
                        poiAddress = currentAddress
                        // The card is hidden in the picker search so it does not show while
                        // picking an address for a slot.
                        showCommonAddress = false
                        ubtParams = searchArg.ubtParams
                        dataSourceKey = searchArg.dataSourceKey
                    }
                    submitSingleEvent(HLPHPOIAddressListUISingleEvent.OpenPoiForSetCommonAddressSingleEvent(arg, action.commonAddressType))
                }
            }
            is HLPHPOIAddressListUIAction.SaveSelectAddressAction ->
                handleSaveSelectAddressAction(action.requestCode, action.poiAddress)
        }
    }

    /**
     * Fetches saved addresses again and rebuilds the card if it is the first list item.
     */
    suspend fun handleRefreshCommonAddressAction() {
        updateCommonAddress(
            fetchCommonAddress()
        )
    }

    /**
     * type is the request code that came back with the picked address. The sync flag from the last
     * fetch is passed to the repo, and the card is rebuilt only when the repo returns a new
     * result.
     */
    suspend fun handleSaveSelectAddressAction(
        type: Int,
        poiAddress: HLPHPOIAddress
    ) {
        val newCommonAddress = commonAddressRepo.addCommonAddress(
            isCommonAddressSynced,
            type,
            poiAddress.toCommonAddress()
        )
        newCommonAddress.second?.let { updateCommonAddress(it) }
    }

    companion object {
        /**
         * Tags returned with each search result; only the remote tag leads to caching.
         */
        const val HL_POI_SEARCH_ADDRESS_SOURCE_CACHE = 0
        const val HL_POI_SEARCH_ADDRESS_SOURCE_REMOTE = 1
    }
}
