/*
 * Navigation bar text: a displayed city name and two hints, all empty by default.
 */
package com.cytavel.poi.business.map.ui.state

data class HLPHPOIMapSelectNavigationState(
    val displayCityName: String = "",
    val cityNameHint: String = "",
    val poiAddressHint: String = ""
)
