/*
 * Runs a place-search screen with two pages: page 0 is a city list and page 1 is an address list
 * that searches around a resolved address. Every UI action comes in through processUIAction, which
 * starts the screen, switches pages, geocodes a chosen city into address, opens the map picker or
 * records a picked place. Until InitAction runs, searchArg is a default HLPHPOISearchArg and
 * address is null, so page 1 cannot open. State changes are copies of the current state passed to
 * refreshUIState. One-off effects such as toasts, the guide, opening the map and finishing city
 * choice are sent as single events.
 */
package com.cytavel.poi.business.search.vm

import android.app.Application
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.model.HLPHPOIConstant
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.ui.action.HLPHPOISearchMainUIAction
import com.cytavel.poi.business.search.ui.event.HLPHPOISearchMainUISingleEvent
import com.cytavel.poi.business.search.ui.state.HLPHPOISearchMainUIState
import com.cytavel.poi.util.HLPHPOILocationUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.servicepoi.model.HLPHPOIAddress

internal class HLPHPOISearchMainViewModel(application: Application) : MVIAndroidViewModel<HLPHPOISearchMainUIState, HLPHPOISearchMainUIAction, HLPHPOISearchMainUISingleEvent>(application) {

    /**
     * NONE gives no locking; in the shown code the handle is first used by handleInitAction's
     * guide check.
     */
    val spHandle: SPHandle by lazy(LazyThreadSafetyMode.NONE) {
        SPHandle.getInstance(application, "shared_prefs_hello_ph_poi")
    }

    var searchArg = HLPHPOISearchArg()
    /**
     * The place the address list searches around, set by InitAction or by a resolved city; while
     * it is null, clicking the address field is ignored.
     */
    var address: HLPHPOIAddress? = null;

    /**
     * Names up to five characters pass through, and longer ones keep their first four characters
     * plus "...". For example, "Manchester" becomes "Manc...", "Paris" stays as it is, and null or
     * empty gives "".
     */
    fun truncateCityName(cityName: String?): String {
        if (cityName.isNullOrEmpty()) {
            return ""
        }
        if (cityName.length > 5) {
            return cityName.replaceRange(
                4,
                cityName.length,
                "..."
            )
        } else {
            return cityName
        }
    }

    /**
     * Returns null when there is no address; null code or name fields become empty strings.
     */
    fun toBaseCity(): HLPHPOIBaseCity? {
        return address?.run {
            HLPHPOIBaseCity().apply {
                cityCode = this@run.cityCode ?: ""
                cityName = this@run.cityName ?: ""
            }
        }
    }

    /**
     * Shows the address list for the current address's city, enables search and map pick as
     * searchArg allows, then sends the completion event even if there is no state to copy.
     */
    fun updateCityAndComplete() {
        uiState.getValue()?.run {
            refreshUIState(
                this.copy(
                    displayPageType = 1,
                    displayCityName = truncateCityName(address?.cityName),
                    cityNameHint = "",
                    cityClickMarkVisible = true,
                    poiSearchAble = true,
                    mapSelectVisible = searchArg.showMapSelect
                )
            )
        }
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.CompleteSelectCitySingleEvent)
    }

    /**
     * Only a response whose error code equals 10000 and that carries a coordinate is accepted. Any
     * other response leaves address unchanged and shows a toast.
     */
    internal suspend fun resolveSelectedCity(selectedCity: HLPHPOIBaseCity) {
        val geoCoderResp = HLPHPOILocationUtil.geocodeCity(
            getApplication(),
            selectedCity.cityCode ?: "",
            selectedCity.cityName ?: ""
        );
        val errorInfoCode = geoCoderResp.errorInfo;
        if (errorInfoCode != null && errorInfoCode.errorCode == 10000) {
            if (geoCoderResp.geoAddress?.latLonPoint != null) {
                // The arguments are positional: the geocoded fields come from the response, the
                // city code and name from the selection, and longitude comes before latitude, both
                // as strings.
                this.address = HLPHPOIAddress(
                    geoCoderResp.geoAddress?.adCode,
                    geoCoderResp.geoAddress?.district,
                    selectedCity.cityCode,
                    selectedCity.cityName,
                    geoCoderResp.geoAddress?.formatAddress,
                    null,
                    geoCoderResp.geoAddress?.latLonPoint?.longitude.toString(),
                    geoCoderResp.geoAddress?.latLonPoint?.latitude.toString(),
                )
                updateCityAndComplete()
                return;
            }
        }
        submitSingleEvent(HLPHPOISearchMainUISingleEvent.ToastSingleEvent("请求失败，请重试"))
    }

    /**
     * Clicking the address field does nothing without an address, so page 1 is never shown with
     * nothing to search around.
     */
    override suspend fun processUIAction(action: HLPHPOISearchMainUIAction) {
        when (action) {
            is HLPHPOISearchMainUIAction.InitAction -> handleInitAction(action.arg)
            is HLPHPOISearchMainUIAction.ClickCityEditTextAction -> showPage(0)
            is HLPHPOISearchMainUIAction.ClickPoiEditTextAction -> if (address != null) showPage(1)
            is HLPHPOISearchMainUIAction.ClickMapSelectAction -> submitSingleEvent(
                HLPHPOISearchMainUISingleEvent.OpenMapSelectSingleEvent(toMapSelectArg())
            )
            is HLPHPOISearchMainUIAction.SelectedCityAction -> resolveSelectedCity(action.city)
            is HLPHPOISearchMainUIAction.CompleteSelectPoiAction -> when (action.source) {
                // A place from the POI list is saved as a history destination, one from common
                // addresses updates history, and any other source does nothing.
                HLPHPOIConstant.HL_PH_SELECT_POI_FROM_POI_LIST -> saveSelectedPoiDestination(action.selectedAddress)
                HLPHPOIConstant.HL_PH_SELECT_POI_FROM_COMMON_ADDRESS -> updateSelectedPoiHistory(action.selectedAddress)
            }
        }
    }

    /**
     * Opens on the city list when the caller asks to pick a city or gives no place, else on the
     * address list around the given place. The map-pick guide shows once.
     */
    private fun handleInitAction(arg: HLPHPOISearchArg) {
        // These are stored first because building the state and every later action read them.
        searchArg = arg
        address = arg.poiAddress
        // For example, selectCity false with a null poiAddress still gives pickCity true: the city
        // page, an empty name with the hint, no map pick and search disabled.
        val pickCity = arg.selectCity || address == null
        refreshUIState(
            HLPHPOISearchMainUIState(
                displayPageType = if (pickCity) 0 else 1,
                displayCityName = if (pickCity) "" else truncateCityName(address?.cityName),
                cityNameHint = if (pickCity) "请输入城市" else "",
                cityClickMarkVisible = !pickCity,
                poiSearchAble = address != null,
                poiSearchHint = HLPHPOIConstant.poiSearchHint(arg.searchAddressType, arg.isModifyCommonAddress),
                mapSelectVisible = arg.showMapSelect && !pickCity
            )
        )
        // The flag is written the first time map pick is enabled, so the guide is sent at most
        // once per stored flag.
        if (arg.showMapSelect && !spHandle.getBoolean(KEY_MAP_SELECT_GUIDE_SHOWN, false)) {
            spHandle.putBoolean(KEY_MAP_SELECT_GUIDE_SHOWN, true)
            submitSingleEvent(HLPHPOISearchMainUISingleEvent.ShowMapSelectGuide)
        }
    }

    /** 0 the city list (the city field is emptied for typing), 1 the address list. */
    private fun showPage(displayPageType: Int) {
        // Page 0 moves the truncated city into the hint and empties the name for typing, and page
        // 1 restores it. Nothing happens when there is no state yet.
        uiState.value?.run {
            refreshUIState(
                if (displayPageType == 0) {
                    copy(displayPageType = 0, displayCityName = "", cityNameHint = truncateCityName(address?.cityName), mapSelectVisible = false)
                } else {
                    copy(displayPageType = 1, displayCityName = truncateCityName(address?.cityName), cityNameHint = "", mapSelectVisible = searchArg.showMapSelect)
                }
            )
        }
    }

    private fun toMapSelectArg() =
        HLPHPOIMapSelectArg(searchArg.businessType, searchArg.searchAddressType, searchArg.roleType).apply {
            callbackKey = searchArg.callbackKey
            // This passes the current address, so the picker opens at a city resolved on this
            // screen rather than the caller's original place.
            poiAddress = address
            startPoiAddress = searchArg.startPoiAddress
            customMapSelectActivity = searchArg.customMapSelectActivity
            isModifyCommonAddress = searchArg.isModifyCommonAddress
            ubtParams = searchArg.ubtParams
            dataSourceKey = searchArg.dataSourceKey
        }

    companion object {
        private const val KEY_MAP_SELECT_GUIDE_SHOWN = "map_select_guide_shown"
    }
}
