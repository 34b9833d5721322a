package com.cytavel.vehicleplatform.utils

import com.cytavel.map.location.amap.HLAmapLocationManager

/** The city code of the last location, or null before one is known. */
fun getCityCode(): String? = HLAmapLocationManager.getCityCode()

/** The area code of the last location, or null before one is known. */
fun getAdCode(): String? = HLAmapLocationManager.getCity()
