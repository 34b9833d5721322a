/*
 * Lets the user pick an address by dragging a map or by going through a search screen, then hands
 * the pick back to the caller. start() launches this class, or a custom subclass, with the
 * argument under "arg". onCreate then embeds the POI service's map fragment, binds view-model
 * state and single events to the views, sets listeners and submits InitAction. Map moves and
 * resolved addresses come in through POIMapListener and become view-model actions. On confirm, the
 * address goes back both as an activity result and, if one was registered, through a callback in
 * HLPHPOIServiceSingleInstance.callbackMap, which finish() calls once.
 */
package com.cytavel.poi.business.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.map_business_poi.main.IPOIMainMap
import com.cytavel.mapservice.MapServiceManager
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.mvi.ktx.withUISingleEvent
import com.cytavel.mvi.ktx.withUIStateSingleProperty
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.ui.action.HLPHPOIMapSelectUIAction
import com.cytavel.poi.business.map.ui.event.HLPHPOIMapSelectUISingleEvent
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectUIState
import com.cytavel.poi.business.map.vm.HLPHPOIMapSelectViewModel
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.ubt.HLPHPOIMapSelectUbt
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import kotlinx.android.synthetic.main.poi_activity_map.*

open class HLPHPOIMapSelectActivity : BaseActivity(), POIMapListener {
    companion object {
        fun start(
            activity: Activity,
            arg: HLPHPOIMapSelectArg,
            requestCode: Int
        ) {
            // Falls back to this class when the argument names no custom activity, so a subclass
            // can replace the screen without changing callers.
            val clz = arg?.customMapSelectActivity ?: HLPHPOIMapSelectActivity::class.java
            val intent = Intent(activity, clz)
            // The key "arg" must match the one initData reads back with getSerializableExtra.
            intent.putExtra("arg", arg)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Created on first use with no locking. It registers as a lifecycle observer and binds the
    // loading indicator exactly once, at creation.
    private val viewModel: HLPHPOIMapSelectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this)[HLPHPOIMapSelectViewModel::class.java].apply {
            lifecycle.addObserver(this)
            // A null loading value falls into the else branch and hides the indicator.
            loadingUIState.observe(this@HLPHPOIMapSelectActivity, Observer { isLoading ->
                if (isLoading == true) {
                    (this@HLPHPOIMapSelectActivity as? BaseActivity)?.showLoading()
                } else {
                    (this@HLPHPOIMapSelectActivity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }

    // Null when no map business service is available; every use goes through ?. so the page still
    // opens without a map.
    private val mapPoiService: IMapPOIService? by lazy(LazyThreadSafetyMode.NONE) {
        MapServiceManager.getMapBusinessService()?.mapPoiService
    }

    override fun getContentView(): Int {
        return R.layout.poi_activity_map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObservers()
        initListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the page-view event in onResume, so each visible period is tracked in and
        // out.
        HLPHPOIMapSelectUbt.trackPageViewOutEvent(viewModel.arg.ubtParams)
    }

    override fun onResume() {
        super.onResume()
        HLPHPOIMapSelectUbt.trackPageViewEvent(viewModel.arg.ubtParams)
    }

    private fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        tvMapSelect.hide()
        etCurCity.paint.isFakeBoldText = true
        etCurCity.isFocusable = false
        etCurCity.isFocusableInTouchMode = false
        //顶部搜索
        etPoiSearch.isFocusable = false
        etPoiSearch.isFocusableInTouchMode = false
        //添加地图
        mapPoiService?.let { poiService ->
            try {
                // Committing synchronously attaches the fragment before startRecommendSpot and
                // initCallBack run. A failure is only printed, and the steps after it still run.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mapView, poiService.getFragment())
                    .commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //请求地图数据
            poiService.startRecommendSpot()
            (poiService.getFragment() as? IPOIMainMap)?.initCallBack { vehicleMap, polygonFactory ->
                onMapInitialized(vehicleMap, polygonFactory)
            }
        }
        //底部地址
        tvAddress.paint.isFakeBoldText = true
        tvConfirm.paint.isFakeBoldText = true
    }

    override fun onMapMoving() {
        viewModel.submitAction(HLPHPOIMapSelectUIAction.OnMapMovingAction)
    }

    override fun onPoiAddressSuccess(poiEntity: POIEntity) {
        viewModel.submitAction(HLPHPOIMapSelectUIAction.LocationAddressSuccessAction(poiEntity))
    }

    // Empty hook for subclasses that need the map and polygon factory once the map is ready.
    open fun onMapInitialized(vehicleMap: IVehicleMap?, polygonFactory: IPolygonFactory?) {

    }

    // Fetched from the shared callbackMap by key; stays null when the caller registered none.
    private var callback: ((HLPHPOIAddress?) -> Unit)? = null
    // Set only in confirmAddress and only while a callback exists; stays null on cancel.
    private var selectedAddress: HLPHPOIAddress? = null

    // The callback receives the confirmed address, or null if none was confirmed. The shared
    // entries are then removed, so it cannot fire twice.
    override fun finish() {
        callback?.let {
            it.invoke(selectedAddress)
            clearCallbacks()
        }
        super.finish()
    }

    override fun hasTransition(): Boolean {
        return false
    }

    // Subclasses override this; initData copies it into the view model before InitAction is
    // submitted.
    open fun shouldLoadOnInit(): Boolean {
        return false
    }

    private fun initData() {
        viewModel.custom = shouldLoadOnInit()
        // If the extra is missing or of another type, no InitAction is sent and no callback is
        // restored.
        val selectArg = intent.getSerializableExtra("arg") as? HLPHPOIMapSelectArg
        selectArg?.let {
            viewModel.submitAction(HLPHPOIMapSelectUIAction.InitAction(selectArg))
            restoreCallback(it.callbackKey)
        }
    }

    private fun clearCallbacks() {
        // Both entries are dropped so the shared maps do not hold this page's callback and data
        // source after it closes.
        HLPHPOIServiceSingleInstance.callbackMap.remove(viewModel.arg.callbackKey)
        HLPHPOIServiceSingleInstance.dataSourceMap.remove(viewModel.arg.dataSourceKey)
    }

    private fun restoreCallback(key: String?) {
        if (key != null) {
            // Returns null when the key has no entry. Because of type erasure, the cast only
            // checks for a one-argument function at runtime.
            this.callback = HLPHPOIServiceSingleInstance.callbackMap.get(key) as? ((HLPHPOIAddress?) -> Unit)
        }
    }

    private fun initObservers() {
        // Rerenders the top bar only when navigationState itself changes.
        withUIStateSingleProperty(this, viewModel, HLPHPOIMapSelectUIState::navigationState) { navigationState ->
            etCurCity.text = navigationState.displayCityName
            etCurCity.hint = navigationState.cityNameHint
            etPoiSearch.hint = navigationState.poiAddressHint
        }
        withUIStateSingleProperty(this, viewModel, HLPHPOIMapSelectUIState::bottomAddressInfoState) { bottomAddressInfoState ->
            if (bottomAddressInfoState.visible) {
                llBottomAddressInfo.show()
            } else {
                llBottomAddressInfo.hide()
            }
            // setCompoundDrawables uses the drawable's existing bounds, so the state must supply a
            // drawable whose bounds are already set.
            tvPoiAddressTip.setCompoundDrawables(bottomAddressInfoState.addressTipImage, null, null, null)
            tvPoiAddressTip.text = bottomAddressInfoState.addressTip
            tvAddress.text = bottomAddressInfoState.poiAddress
            tvDragMapTip.text = bottomAddressInfoState.dragMapTip
            tvConfirm.isEnabled = bottomAddressInfoState.confirmButtonEnable
            tvConfirm.text = bottomAddressInfoState.confirmButtonText
            tvConfirm.background = bottomAddressInfoState.confirmButtonBackground
        }
        withUISingleEvent(this, viewModel) { singleEvent ->
            when(singleEvent) {
                is HLPHPOIMapSelectUISingleEvent.MapMoveToLocationSingleEvent -> {
                    mapPoiService?.moveTo(singleEvent.poiEntity)
                }
                is HLPHPOIMapSelectUISingleEvent.OpenPoiSearchSingleEvent -> {
                    // Request code 100 is the one onActivityResult checks to read the search
                    // result.
                    HLPHPOISearchMainActivity.start(this, singleEvent.arg, 100)
                }
                is HLPHPOIMapSelectUISingleEvent.UpdateMapBubbleTextSingleEvent -> {
                    mapPoiService?.setBubbleText(singleEvent.bubbleText, singleEvent.bubbleSubtext)
                }
            }
        }
    }

    private fun initListeners() {
        // Registers this activity so onMapMoving and onPoiAddressSuccess receive map events.
        mapPoiService?.let { it.setMapStatusListener(this) }
        ivBack.setOnClickListener(this::onCancelClick)
        etCurCity.setOnClickListener(this::onCityInputClick)
        etPoiSearch.setOnClickListener(this::onAddressInputClick)
        tvConfirm.setOnClickListener(this::onConfirmClick)
    }

    private fun confirmAddress(poiAddress: HLPHPOIAddress) {
        val intent = Intent()
        // The caller reads the picked address under this key from the RESULT_OK intent.
        intent.putExtra("HP_POI_MAP_SELECT_RESULT", poiAddress)
        setResult(Activity.RESULT_OK, intent)
        // fromMap and selectedAddress are set only when a callback exists; finish() then passes
        // selectedAddress to it.
        callback?.let {
            poiAddress.fromMap = true
            selectedAddress = poiAddress
        }
        viewModel.submitAction(HLPHPOIMapSelectUIAction.CompleteSelectPoiAction(poiAddress))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked. A cancelled search usually returns no data, which leaves
        // the address null, so nothing is submitted.
        if (requestCode == 100) {
            val address = data?.getSerializableExtra("HP_POI_RESULT") as? HLPHPOIAddress
            address?.let {
                viewModel.submitAction(HLPHPOIMapSelectUIAction.UpdateMapLocationAction(it))
            }
        }
    }

    private fun onCityInputClick(view: View) {
        // true opens search from the city field, and false (below) from the address field.
        viewModel.submitAction(HLPHPOIMapSelectUIAction.OpenPoiSearchAction(true))
        HLPHPOIMapSelectUbt.trackCityInputClickEvent(viewModel.arg.ubtParams)
    }

    private fun onAddressInputClick(view: View) {
        viewModel.submitAction(HLPHPOIMapSelectUIAction.OpenPoiSearchAction(false))
        HLPHPOIMapSelectUbt.trackAddressInputClickEvent(viewModel.arg.ubtParams)
    }

    private fun onConfirmClick(view: View) {
        HLPHPOIMapSelectUbt.trackAddressConfirmClickEvent(viewModel.arg.ubtParams, viewModel.selectedAddress)
        // With no address selected, the click is only tracked and the page stays open.
        viewModel.selectedAddress?.run {
            confirmAddress(this)
        }
    }

    private fun onCancelClick(view: View) {
        // Finishing here leaves selectedAddress null, so a registered callback receives null.
        HLPHPOIMapSelectUbt.trackCancelClickEvent(viewModel.arg.ubtParams, viewModel.selectedAddress?.cityName)
        finish()
    }
}
