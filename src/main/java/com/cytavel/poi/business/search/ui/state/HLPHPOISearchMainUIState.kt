/*
 * Holds an immutable snapshot of what the POI search main screen shows: the page type, the city
 * label and the address search box. Every field has a default, so an instance can be built with no
 * arguments, and changes are made by copying.
 */
package com.cytavel.poi.business.search.ui.state

import com.cytavel.mvi.core.UIState

data class HLPHPOISearchMainUIState(
        /**
         * 页面类型
         */
        @HLPHPOISearchCodeDef.DisplayPageType
        val displayPageType: Int = 1,

        /**
         * 城市名
         */
        val displayCityName: String = "",

        /**
         * 城市名占位内容
         */
        val cityNameHint: String = "",

        /**
         * 城市是否可点击，决定点击文本后的标记是否显示
         */
        val cityClickMarkVisible: Boolean = false,

        /**
         * 地址搜索框是否可点击
         */
        val poiSearchAble: Boolean = true,

        /**
         * 地址搜索框内容
         */
        val poiSearchText: String = "",

        /**
         * 地址搜索框占位内容
         */
        val poiSearchHint: String = "",

        /**
         * 地图选点按钮是否可见
         */
        val mapSelectVisible: Boolean = true
) : UIState {
        /**
         * This empty companion object gives other code a receiver to hang extension members on,
         * such as factory values or constants.
         */
        companion object
}
