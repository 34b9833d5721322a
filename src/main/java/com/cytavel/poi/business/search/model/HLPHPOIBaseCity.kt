package com.cytavel.poi.business.search.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A row of the city list. Its item type picks the row layout (HLPHPOICityListAdapter: 0 a city,
 * 1 a block of special cities, 2 the current city).
 */
open class HLPHPOIBaseCity : MultiItemEntity, Serializable {
    var cityCode: String? = null
    var cityName: String? = null

    override fun getItemType(): Int = 0
}

/** An ordinary city; [spelling] groups the list by its initial. */
class HLPHPOICity : HLPHPOIBaseCity() {
    var spelling: String? = null

    override fun getItemType(): Int = 0
}

/** A block of cities (0 hot cities, 1 history cities) under a title. */
class HLPHPOISpecialCity : HLPHPOIBaseCity() {
    var specialType: Int = 0
    var specialCityText: String? = null
    var cityList: List<HLPHPOICity>? = null

    override fun getItemType(): Int = 1
}

/**
 * The located city; locationState is 1 while locating, 2 located with a city code, 3 located
 * without one, 4 location unavailable.
 */
class HLPHPOICurrentCity : HLPHPOIBaseCity() {
    var displayCityName: String? = null
    var locationState: Int = 0

    override fun getItemType(): Int = 2
}
