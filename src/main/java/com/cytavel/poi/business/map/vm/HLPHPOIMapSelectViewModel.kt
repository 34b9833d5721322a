/*
 * Drives a map-based place picker as an MVI view model. UI actions arrive at processUIAction,
 * which updates the UI state held by the base class and emits single events that move the map,
 * update its bubble or open search. selectedAddress tracks the place the user would confirm: it is
 * cleared while the map moves and refilled when a location lookup succeeds or an address is pushed
 * in. InitAction should come first, because it stores arg, which opening search and saving history
 * read later. The first InitAction also geocodes the incoming city so the map starts there.
 */
package com.cytavel.poi.business.map.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAddressInfoState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectNavigationState
import com.cytavel.poi.business.map.ui.action.HLPHPOIMapSelectUIAction
import com.cytavel.poi.business.map.ui.event.HLPHPOIMapSelectUISingleEvent
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectUIState
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.poi.util.HLPHPOILocationUtil
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress
import kotlinx.coroutines.launch

class HLPHPOIMapSelectViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOIMapSelectUIState, HLPHPOIMapSelectUIAction, HLPHPOIMapSelectUISingleEvent>(
        application
    ) {

    /**
     * Null between a map move and the next lookup result, in which case OpenPoiSearchAction falls
     * back to arg.poiAddress.
     */
    var selectedAddress: HLPHPOIAddress? = null
    var custom = false

    /**
     * Holds defaults until InitAction replaces it.
     */
    var arg = HLPHPOIMapSelectArg()
    /**
     * Cleared on the first InitAction, so the geocode-and-move runs once per view model even if
     * InitAction is sent again.
     */
    var needInitMapLocation = true

    override suspend fun processUIAction(action: HLPHPOIMapSelectUIAction) {
        when (action) {
            is HLPHPOIMapSelectUIAction.InitAction -> {
                arg = action.arg
                selectedAddress = action.arg.poiAddress
                // Builds a new state instead of copying, so every field other than navigationState
                // takes the default of HLPHPOIMapSelectUIState; with no address the city shows as
                // empty.
                refreshUIState(
                    HLPHPOIMapSelectUIState(
                        navigationState = HLPHPOIMapSelectNavigationState(
                            displayCityName = action.arg.poiAddress?.cityName ?: "",
                            cityNameHint = "城市",
                            poiAddressHint = HLPHPOIConstant.poiSearchHint(action.arg.searchAddressType, action.arg.isModifyCommonAddress)
                        )
                    )
                )
                if (needInitMapLocation) {
                    needInitMapLocation = false
                    initMapLocationIfNeed(action.arg.poiAddress)
                }
            }
            // While the map moves the picked place is unknown, so confirming waits for it.
            is HLPHPOIMapSelectUIAction.OnMapMovingAction -> uiState.value?.let {
                selectedAddress = null
                refreshUIState(
                    it.copy(bottomAddressInfoState = it.bottomAddressInfoState.copy(visible = true, poiAddress = "", dragMapTip = "正在获取地址...", confirmButtonEnable = false))
                )
            }
            is HLPHPOIMapSelectUIAction.LocationAddressSuccessAction -> {
                val poi = action.poiEntity
                val address = HLPHPOIAddress(poi.adCode, poi.adName, poi.cityCode, poi.cityName, poi.longAddr, poi.shortAddr, poi.lon.toString(), poi.lat.toString()).also {
                    it.poiId = poi.poiId
                }
                selectedAddress = address
                // The state is only changed if one exists, but the bubble event below is sent
                // either way.
                uiState.value?.let {
                    refreshUIState(
                        it.copy(
                            navigationState = it.navigationState.copy(displayCityName = poi.cityName ?: ""),
                            bottomAddressInfoState = it.bottomAddressInfoState.copy(
                                visible = true,
                                addressTip = "已选择地址",
                                poiAddress = poi.shortAddr ?: "",
                                dragMapTip = poi.longAddr ?: "",
                                confirmButtonEnable = true,
                                confirmButtonText = "确认"
                            )
                        )
                    )
                }
                submitSingleEvent(HLPHPOIMapSelectUISingleEvent.UpdateMapBubbleTextSingleEvent(poi.shortAddr ?: "", poi.longAddr))
            }
            is HLPHPOIMapSelectUIAction.OpenPoiSearchAction -> submitSingleEvent(
                HLPHPOIMapSelectUISingleEvent.OpenPoiSearchSingleEvent(
                    HLPHPOISearchArg(arg.businessType, arg.searchAddressType, arg.roleType).apply {
                        // Prefers the current pick; while the map is moving selectedAddress is
                        // null, so the address passed in through arg is sent instead.
                        poiAddress = selectedAddress ?: arg.poiAddress
                        startPoiAddress = arg.startPoiAddress
                        selectCity = action.selectCity
                        showMapSelect = false
                        showCommonAddress = false
                        isModifyCommonAddress = arg.isModifyCommonAddress
                        ubtParams = arg.ubtParams
                        dataSourceKey = arg.dataSourceKey
                    }
                )
            )
            is HLPHPOIMapSelectUIAction.UpdateMapLocationAction -> {
                val it = action.poiAddress
                selectedAddress = it
                // A missing or non-numeric latitude or longitude returns from processUIAction
                // here, so selectedAddress is already replaced but no move event is sent.
                val lat = it.latitude?.toDoubleOrNull() ?: return
                val lon = it.longitude?.toDoubleOrNull() ?: return
                submitSingleEvent(
                    HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent(
                        POIEntity(lat, lon, lon, lat, it.shortAddr ?: "", it.longAddr ?: "", it.cityCode ?: "", it.cityName ?: "", it.adCode ?: "", it.adName ?: "")
                    )
                )
            }
            is HLPHPOIMapSelectUIAction.CompleteSelectPoiAction -> handleCompleteSelectPoiAction(action.poiAddress)
        }
    }

    companion object

    /**
     * Writes the chosen address to search history in viewModelScope, using roleType and
     * businessType from arg, so InitAction must have run; no state change or event follows.
     */
    private fun handleCompleteSelectPoiAction(poiAddress: HLPHPOIAddress) {
        viewModelScope.launch {
            val info = HLPHPOIHistoryAddressInfo.historyAddressInfoFromPoiAddress(poiAddress)
            HLPHPOISearchRepo.setHistoryDestination(
                0,
                arg.roleType,
                info,
                arg.businessType.toString()
            )
        }
    }

    /**
     * 移动地图到指定地址位置
     */
    fun initMapLocationIfNeed(address: HLPHPOIAddress?) {
        // A null address does nothing.
        address?.let {
            viewModelScope.launch {
                val cityCode = it.cityCode ?: ""
                val cityName = it.cityName ?: ""

                // Looks up the city by code and name, passing empty strings for missing parts.
                val addresResp = HLPHPOILocationUtil.geocodeCity(getApplication<Application>(), cityCode, cityName)

                // Only error code 10000 together with a coordinate moves the map; any other result
                // is dropped without a state change or event.
                if (addresResp.errorInfo?.errorCode == 10000) {
                    if (addresResp.geoAddress?.latLonPoint != null) {
                        // formatAddress fills both address texts; city code and name come from the
                        // passed address, while adCode and district come from the geocode result.
                        val entity = POIEntity(
                            addresResp.geoAddress?.latLonPoint?.latitude ?: 0.0,
                            addresResp.geoAddress?.latLonPoint?.longitude ?: 0.0,
                            addresResp.geoAddress?.latLonPoint?.longitude ?: 0.0,
                            addresResp.geoAddress?.latLonPoint?.latitude ?: 0.0,
                            addresResp.geoAddress?.formatAddress ?: "",
                            addresResp.geoAddress?.formatAddress ?: "",
                            it.cityCode ?: "",
                            it.cityName ?: "",
                            addresResp.geoAddress?.adCode ?: "",
                            addresResp.geoAddress?.district ?: ""
                        )
                        submitSingleEvent(
                            HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent(
                                entity
                            )
                        )
                    }
                }
            }
        }
    }

}
