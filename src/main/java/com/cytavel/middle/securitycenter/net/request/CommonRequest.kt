/*
 * Helpers that read the location manager's region values, falling back to the reverse-geocoded
 * value when the primary one is null or empty.
 */
package com.cytavel.middle.securitycenter.net.request

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

internal fun getAdCode(): String{
   val adCode = LocationManager.getInstance().city
   return if (TextUtils.isEmpty(adCode)){
        LocationManager.getInstance().regeocodeCity
   }else{
        adCode
   }
}

/**
 * This one reads street, not city.
 */
internal fun getCityCode(): String{
   val cityCode = LocationManager.getInstance().street
   return if (TextUtils.isEmpty(cityCode)){
        LocationManager.getInstance().regeocodeStreet
   }else{
        cityCode
   }
}
