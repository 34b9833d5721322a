package com.cytavel.middle.poi_bundle.utils

import com.cytavel.mapbundle.LocationManager

/** City code of the last fix, or "" before the first one. */
fun currentCityCode(): String = LocationManager.getInstance().street ?: ""

/** Administrative-area code of the last fix, or "" before the first one. */
fun currentAdCode(): String = LocationManager.getInstance().city ?: ""
