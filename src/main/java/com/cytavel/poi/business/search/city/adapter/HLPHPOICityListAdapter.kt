/*
 * Renders a city picker list with three row kinds, taking each item's itemType to pick its layout:
 * the current-location city, special groups (hot or history) and plain cities. convert sends each
 * item to a bind method for its type. Each bind method sets text and wires clicks that pass the
 * chosen city to cityClickListener and log a tracking event through HLPHPOICityListUbt. The
 * current-city and special binds also log an exposure event. The setters only store state: click
 * handlers read it when tapped and backgrounds read it when bound, and no setter refreshes rows
 * itself.
 */
package com.cytavel.poi.business.search.city.adapter

import android.view.ViewGroup
import android.widget.TextView
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.poi.business.search.city.view.HLPHPOISpecialCityItemsView
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt

/**
 * Each item's itemType must be one of the companion constants so convert can pick a layout and
 * bind method for it.
 */
class HLPHPOICityListAdapter(
    val searchArg: HLPHPOISearchArg,
    data: List<HLPHPOIBaseCity>?
) : BaseMultiItemQuickAdapter<HLPHPOIBaseCity, BaseViewHolder>(data) {
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_SPECIAL = 1
        const val TYPE_CURRENT = 2
    }

    private var cityClickListener: ((city: HLPHPOIBaseCity) -> Unit)? = null
    private var locationListener: ((permit: Boolean) -> Unit)? = null
    private var currentCity: HLPHPOIBaseCity? = null
    /**
     * Keys are adapter positions where a group of plain city rows begins; the values are never
     * read here.
     */
    private var cityGroup: Map<Int, String>? = null
    private var dataFromLocalSearch: Boolean = false
    private var keyword: String? = null

    init {
        addItemType(TYPE_CURRENT, com.cytavel.hellobikeatlas.R.layout.poi_view_city_current_item)
        addItemType(TYPE_SPECIAL, com.cytavel.hellobikeatlas.R.layout.poi_view_city_special_item)
        addItemType(TYPE_NORMAL, com.cytavel.hellobikeatlas.R.layout.poi_view_city_normal_item)
    }

    /**
     * A null item matches no branch, so the row keeps its inflated layout. The as? casts turn an
     * item whose class does not fit its type into null, and each bind method handles that null.
     */
    override fun convert(helper: BaseViewHolder?, item: HLPHPOIBaseCity?) {
        when (item?.itemType) {
            TYPE_CURRENT -> {
                bindCurrentCity(helper, item as? HLPHPOICurrentCity)
            }

            TYPE_SPECIAL -> {
                bindSpecialCityData(helper, item as? HLPHPOISpecialCity)
            }

            TYPE_NORMAL -> {
                bindCity(helper, item as? HLPHPOICity)
            }
        }
    }

    private fun bindCurrentCity(helper: BaseViewHolder?, item: HLPHPOICurrentCity?) {
        if (item != null && helper != null) {
            helper.getView<TextView>(R.id.tvCurrentCityText)?.apply {
                paint.isFakeBoldText = true
                text = item.displayCityName
                setOnClickListener {
                    // Any locationState other than 2, 3 or 4 makes the tap do nothing.
                    when (item.locationState) {
                        // location available: select the current city
                        2 -> {
                            cityClickListener?.invoke(item)
                            // Logs the name held in currentCity when the tap happens, not the
                            // tapped item's displayCityName.
                            HLPHPOICityListUbt.trackCurrentLocationCityClickEvent(searchArg.ubtParams,
                                currentCity?.cityName)
                        }

                        3 -> {
                            // State 3 reports true and state 4 reports false to locationListener;
                            // the caller decides what each means.
                            locationListener?.invoke(true)
                        }

                        4 -> {
                            locationListener?.invoke(false)
                        }
                    }
                }
            }
        }
        // This runs on every bind, including rebinds while scrolling, and even when item or helper
        // is null, so exposures can be counted more than once.
        HLPHPOICityListUbt.trackCurrentLocationCityExposeEvent(searchArg.ubtParams, currentCity?.cityName)
    }

    private fun bindCity(helper: BaseViewHolder?, item: HLPHPOICity?) {
        helper?.getView<TextView>(R.id.tvCityName)?.apply {
            text = item?.cityName
        }
        if (helper != null) {
            // The listener is replaced on each bind. It reads helper.layoutPosition at tap time,
            // so the logged position is the row's current place.
            helper.getView<ViewGroup>(R.id.llContent)?.setOnClickListener {
                if (item != null) {
                    cityClickListener?.invoke(item)
                    // Rows from a local search log the search keyword; all other rows log the
                    // open-city event.
                    if (dataFromLocalSearch) {
                        HLPHPOICityListUbt.trackSelectSearchResultCityClickEvent(
                            searchArg.ubtParams,
                            currentCity?.cityName,
                            keyword,
                            helper.layoutPosition
                        )
                    } else {
                        HLPHPOICityListUbt.trackCurrentOpenCityClickEvent(
                            searchArg.ubtParams,
                            currentCity?.cityName,
                            helper.layoutPosition
                        )
                    }
                }
            }
        }
        // Picks rounded corners so each run of plain rows looks like one card. For example, with
        // group keys {0, 3} and itemCount 5: row 0 gets top corners, row 1 plain white, row 2
        // bottom corners because row 3 starts a group, row 3 top corners and row 4 bottom corners
        // as the last row. Positions count all adapter rows, so group keys must use the same
        // indexing.
        if (helper != null) {
            val position = helper.layoutPosition
            val nextIsGroup = cityGroup?.containsKey(position + 1) == true
            val isLast = position == itemCount - 1
            if (!cityGroup.isNullOrEmpty()) {
                if (cityGroup?.containsKey(position) == true) {
                    if (nextIsGroup || isLast) {
                        // 单个元素
                        helper.itemView.background = mContext.getDrawable(R.drawable.poi_shape_radius_12_white)
                    } else {
                        // 组头
                        helper.itemView.background = mContext.getDrawable(R.drawable.poi_shape_radius_12_top_white)
                    }
                } else {
                    if (nextIsGroup || isLast) {
                        // 组尾
                        helper.itemView.background = mContext.getDrawable(R.drawable.poi_shape_radius_12_bottom_white)
                    } else {
                        // 组中
                        helper.itemView.background = mContext.getDrawable(R.color.poi_color_white)
                    }
                }
            } else {
                // With no groups, the whole list is one card that begins at position 0, whatever
                // row type sits there.
                if (position == 0) {
                    if (isLast) {
                        // 单个元素
                        helper.itemView.background = mContext.getDrawable(R.drawable.poi_shape_radius_12_white)
                    } else {
                        // 组头
                        helper.itemView.background = mContext.getDrawable(R.drawable.poi_shape_radius_12_top_white)
                    }
                } else {
                    if (isLast) {
                        // 组尾
                        helper.itemView.background =
                            mContext.getDrawable(R.drawable.poi_shape_radius_12_bottom_white)
                    } else {
                        // 组中
                        helper.itemView.background = mContext.getDrawable(R.color.poi_color_white)
                    }
                }

            }
        }
    }

    private fun bindSpecialCityData(helper: BaseViewHolder?, item: HLPHPOISpecialCity?) {
        helper?.getView<TextView>(R.id.tvSpecialCityText)?.apply {
            text = item?.specialCityText
        }
        helper?.getView<HLPHPOISpecialCityItemsView>(R.id.flSpecialCityItems)?.also { view ->
            view.bindData(item?.cityList)
            // position comes from HLPHPOISpecialCityItemsView and is passed unchanged to the
            // tracking call.
            view.setOnItemClickListener { baseCity, position ->
                cityClickListener?.invoke(baseCity)
                when (item?.specialType) {
                    // hot cities
                    0 -> {
                        HLPHPOICityListUbt.trackHotCityClickEvent(searchArg.ubtParams, currentCity?.cityName, position)
                    }

                    // history cities
                    1 -> {
                        HLPHPOICityListUbt.trackHistoryCityClickEvent(searchArg.ubtParams,
                            currentCity?.cityName,
                            position)
                    }
                }

            }
        }
        // Exposure is logged on every bind. The history event also sends how many cities the group
        // holds, with 0 when cityList is null.
        when (item?.specialType) {
            0 -> {
                HLPHPOICityListUbt.trackHotCityExposeEvent(searchArg.ubtParams, currentCity?.cityName)
            }

            1 -> {
                HLPHPOICityListUbt.trackHistoryCityExposeEvent(
                    searchArg.ubtParams,
                    currentCity?.cityName,
                    item?.cityList?.size ?: 0
                )
            }
        }
    }

    /**
     * Rows already on screen keep their old backgrounds until they are bound again.
     */
    fun setCityGroup(cityGroup: Map<Int, String>?) {
        this.cityGroup = cityGroup
    }

    /**
     * Its cityName goes into every tracking event; null sends a null name.
     */
    fun setCurrentCity(currentCity: HLPHPOIBaseCity?) {
        this.currentCity = currentCity
    }

    /**
     * Only chooses which click event plain rows log; it does not change what is shown.
     */
    fun setDataFromLocalSearch(dataFromLocalSearch: Boolean) {
        this.dataFromLocalSearch = dataFromLocalSearch
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setLocationListener(listener: ((permit: Boolean) -> Unit)?) {
        this.locationListener = listener
    }

    fun setCityClickListener(listener: ((city: HLPHPOIBaseCity) -> Unit)?) {
        this.cityClickListener = listener
    }
}
