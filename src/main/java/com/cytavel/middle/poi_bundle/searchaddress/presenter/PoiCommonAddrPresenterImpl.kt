/*
 * Loads the user's home, company and collected addresses on a CoroutineSupport scope and hands the
 * view a list sorted by priority, with placeholder entries for anything not yet set. Clicking an
 * entry opens either a Flutter page or an address-search activity. The change listener given to
 * that activity calls loadData again, so the list refreshes after an edit. The sceneType kept from
 * the last loadData call is reused by both the Flutter route and that reload, and destroy releases
 * the coroutine scope.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import cn.com.zrent.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PoiCommonAddrPresenterImpl(private val context: Context?, val view: PoiCommonAddrPresenter.View) :
    PoiCommonAddrPresenter {

    private val coroutine by lazy {
        CoroutineSupport()
    }

    private var sceneType = 0

    private var loadJob : Job?= null

    override fun loadData(sceneType: Int) {
        // Only one load job is tracked, so any earlier load that is still running is cancelled
        // before a new one is launched.
        loadJob?.cancel()
        loadJob = coroutine.launch {
            PoiAddressManager().loadCommonAddress {
                view.onDataRefresh(buildAddressList(it))
            }
        }
        // The sceneType is stored here and read later by onCommonAddressClick and by the reload
        // callback, so it needs at least one loadData call beforehand.
        this.sceneType = sceneType
    }

    override fun onCommonAddressClick(info: PoiCommonAddressInfo) {
        // Without a context no page can be opened, so the click is ignored.
        context ?: return
        if (info.type == CommonAddressType.Star) {
            FlutterOpenHelper.open(
                context,
                "/poi_search/common_address_new_page",
                mapOf(
                    "entranceSource" to 3,
                    "sceneType" to sceneType
                )
            )
        } else {
            val searchType = info.toSearchType()
            // The lifecycleScope needed by DefaultPoiChangerListener exists only on a
            // LifecycleOwner. Any other context falls back to the simpler activity, which gets
            // only the search type and business type 3.
            if (context is LifecycleOwner) {
                val lastLocation = LocationManager.getInstance().lastLocation

                val searchAddrModuleInfo = PoiModuleConfig.Builder()
                    .setBusinessName(5)//业务type
                    .setPoiInputInfo(
                        PoiInputInfo(
                            if (searchType == SearchType.HOME.type) "输入家庭地址" else if (searchType == SearchType.COMPANY.type) "输入公司地址" else "从这里出发",
                            ""
                        )
                    )
                    .setCityLevel(1)
                    .setPoiChangerListener(
                        DefaultPoiChangerListener(searchType, context.lifecycleScope)
                            .apply {
                                // After the address changes, the list is reloaded with the same
                                // sceneType.
                                setOnChangedCallback {
                                    loadData(sceneType)
                                }
                            }
                    ).run {
                        // City info is set only when a last location is known. Either way, run
                        // returns the builder so the chain can continue.
                        if (lastLocation != null) {
                            setPoiCityInfo(
                                PoiCityInfo(
                                    lastLocation.city ,
                                    lastLocation.cityCode,
                                    lastLocation.latitude,
                                    lastLocation.longitude,
                                    lastLocation.poiName
                                )
                            )
                        }
                        this
                    }.setSearchType(searchType)
                    .setPageType(2)
                    .build()

                SearchAddrActivity.start(context, searchAddrModuleInfo)
            } else {
                // The fully qualified name is needed because the imported SearchAddrActivity is a
                // different class, from the search.view package.
                com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity.start(
                    context,
                    searchType,
                    businessType = 3
                )
            }
        }
    }

    override fun destroy() {
        coroutine.release()
    }

    /**
     * A null response is treated as an empty one. Objects from the response are changed in place.
     * Order values are home 15 or 5, company 13 or 3, collected 11 and the star placeholder 1,
     * where the first number is for a set address and the second for a placeholder. For example, a
     * set home, no company and two collected addresses sort to home 15, star 11, star 11, company
     * 3, placeholder 1.
     */
    private fun buildAddressList(it: PoiCommonAddressResponse?) : MutableList<PoiCommonAddressInfo>{
        val addressList = mutableListOf<PoiCommonAddressInfo>()
        val info = it ?: PoiCommonAddressResponse()
        val homeInfo = if (info.homeAddress != null) {
            info.homeAddress!!.apply {
                type = CommonAddressType.Home
                isSet = true
                order = 15
            }
        } else {
            PoiCommonAddressInfo().apply {
                type = CommonAddressType.Home
                isSet = false
                order =5
                this.shortAddr = context?.getString(R.string.poi_set_home_address)
            }
        }
        addressList.add(homeInfo)
        val companyInfo = if (info.companyAddress != null) {
            info.companyAddress!!.apply {
                type = CommonAddressType.Company
                isSet = true
                order =13
            }
        } else {
            PoiCommonAddressInfo().apply {
                type = CommonAddressType.Company
                isSet = false
                order = 3
                this.shortAddr = context?.getString(R.string.poi_set_company_address)
            }
        }
        addressList.add(companyInfo)
        val startList = (info.collectedAddressList?.takeIf { t -> t.isNotEmpty() })?.map {
            it.isSet = true
            it.type = CommonAddressType.Star
            it.order = 11
            it
        }?.apply {
            addressList.addAll(this)
        }
        // The add-star placeholder appears only while fewer than 10 addresses are collected. With
        // 10 or more, no such entry is shown.
        if (startList == null || startList.size < 10) {
            val starHolder = PoiCommonAddressInfo().apply {
                this.type = CommonAddressType.Star
                this.isSet = false
                this.order = 1
                this.shortAddr = context?.getString(R.string.poi_set_star_address)
            }
            addressList.add(starHolder)
        }
        // higher order first
        addressList.sortWith { info1, info2 -> info2.order - info1.order }
        return addressList
    }

    /**
     * Only Home and Company map to their own search types, and every other type, including Star,
     * maps to START.
     */
    private fun  PoiCommonAddressInfo.toSearchType() : Int {
       return when(type){
            CommonAddressType.Home -> SearchType.HOME.type
            CommonAddressType.Company -> SearchType.COMPANY.type
            else  ->  SearchType.START.type
        }
    }

}
