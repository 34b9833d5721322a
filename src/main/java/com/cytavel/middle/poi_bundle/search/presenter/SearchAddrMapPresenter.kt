/*
 * Defines the contract between a screen and its presenter. The nested View lists the UI updates
 * and queries the presenter may call on the screen. The outer interface lists the actions the
 * screen may ask of the presenter, such as loading data, searching and refreshing location.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig

interface SearchAddrMapPresenter : BasePresenter {

    /**
     * Besides these methods, the view also extends ErrorMessageView and BaseView, so an
     * implementation must satisfy both interfaces.
     */
    interface View : ErrorMessageView, BaseView {

        /**
         *  获取页面业务类型
         */
        fun getBusinessType(): Int

        /**
         * 修改按钮样式
         */
        fun modifyButtonBackground(resId: Int)

        /**
         * 设置提示文案和底部文案
         */
        fun onInitText(hint: String, bottomText: String)

        /**
         * 设置提示文案
         */
        fun onHLInitText(hint: String)

        /**
         * 定位失败
         */
        fun onLocationFail()

        /**
         * 开启动画
         */
        fun startRefreshAnim()

        /**
         * 关闭动画
         */
        fun stopRefreshAnim()

        /**
         * 是否在多边形点内
         */
        fun onPositionInPolygon(it: Boolean)

        /**
         * 显示或隐藏顶部气泡
         */
        fun onTopBobbleShow(show: Boolean)

        /**
         * 显示顶部小弹窗
         */
        fun showTopMsg(topMsg: String)

        /**
         * 显示区域提示
         */
        fun showAreaTips()

        /**
         * 隐藏恢复按钮
         */
        fun hideRestButton()

        /**
         * 显示地址信息弹窗
         */
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)

    }

    fun loadData()

    fun moveToCurrentLocation()

    fun clearSearch()

    /**
     * 获取请求参数
     */
    fun getQueryParams(): HashMap<String, String>

    /**
     * 模块内配置更新
     */
    fun applyModuleConfig(moduleConfig: PoiModuleConfig?)

    fun requestPoiSearch()

    /**
     * Like getQueryParams, this returns a mutable HashMap of string keys and values.
     */
    fun getTrackParams(): HashMap<String, String>

    fun refreshLocation()

    fun refreshNearby()

    /**
     * 地图移动完成手势
     */
    fun onMapMoveFinished()
}
