/*
 * Reads one A/B experiment result to decide whether location features are switched on.
 */
package com.cytavel.map.location.amap.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object AMapLocationAbUtils {

    fun isLocationAbOpen(context: Context): Boolean {
        val config = CytaVelAbTest.getInstance().getExperimentResult(context, "202412031345598961", "202412031346007029")
        // Only an isOpen value that parses as the integer 1 gives true; missing arguments, a
        // missing key or non-numeric text give false.
        return config.getVersionArgs()?.get("isOpen")?.toString()?.toIntOrNull() == 1
    }
}
