package com.cytavel.poi.business.map.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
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

    var selectedAddress: HLPHPOIAddress? = null
    var custom = false

    var arg = HLPHPOIMapSelectArg()
    var needInitMapLocation = true

    companion object

    /**
     * Runs in viewModelScope, so the history write is cancelled if the ViewModel is cleared before
     * it finishes. businessType is stored as its decimal string.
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
        // A null address does nothing; no event is sent.
        address?.let {
            viewModelScope.launch {
                // Missing city code or name is passed to the geocoder as an empty string rather
                // than null.
                val cityCode = it.cityCode ?: ""
                val cityName = it.cityName ?: ""

                val addresResp = HLPHPOILocationUtil.geocodeCity(getApplication<Application>(), cityCode, cityName)

                // Only error code 10000 continues. Any other code, or a null errorInfo, ends
                // silently without moving the map.
                if (addresResp.errorInfo?.errorCode == 10000) {
                    if (addresResp.geoAddress?.latLonPoint != null) {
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
                        // Sent only when the geocode returned a coordinate, so the map never moves
                        // to a 0.0 fallback position.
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
