/*
 * Carries the city list with optional grouping and letter-bar data; every field has a default.
 */
package com.cytavel.poi.business.search.city.ui.state

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

data class HLPHPOICityListState(

    val cityList: List<HLPHPOIBaseCity>? = null,

    val showCityGroupItemDecoration: Boolean = false,

    val cityGroupMap: Map<Int, String>? = null,

    val showLettersBar: Boolean = false,

    val letters: List<String>? = null,

    val dataSource: Int = 0
) {
    /**
     * Empty companion, so extension functions can be declared on it.
     */
    companion object
}
