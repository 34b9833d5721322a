/*
 * Defines the contract between a map-based address search screen and its presenter. The View
 * receives top messages, resolved addresses, location failures, refresh-animation start and stop,
 * bubble visibility and initial texts. The presenter handles location, map refresh, search start,
 * tracking parameters and history clearing.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

interface SearchAddrMapPresenter : BasePresenter {
    interface View : ErrorMessageView, BaseView {
        fun showTopMsg(topMsg: String)
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)
        fun onLocationFail()
        fun startRefreshAnim()
        fun stopRefreshAnim()
        fun onTopBobbleShow(show: Boolean)
        fun onInitText(hint: String, bottomText: String)

        /**
         * The view supplies the business type, so the presenter can query it instead of holding
         * its own copy.
         */
        fun getBusinessType():Int
    }

    fun initData()
    fun refreshMap()
    fun requestLocation()
    fun reload()
    fun startSearch(searchType: Int, searchHisInfo: SearchHisInfo?, curCity: CityInfo?, baseUbtParams: Map<String,String>?)
    fun onCameraIdle()
    fun getUbtParams(): HashMap<String,String>
    fun getPageUbtParams(): HashMap<String,String>
    fun clearHistory()
}
