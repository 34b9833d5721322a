package com.cytavel.advertbundle.utils

import android.content.Context

/**
 * The business a home page tab stands for, by its bike type (1 bike, 2 e-bike, 5 ride hailing,
 * 10 battery swap, 20 red packet bike); any other type is the platform.
 */
object BusinessTypeUtils {

    @JvmStatic
    fun getBusinessTypeDesc(bikeType: Int): String = when (bikeType) {
        1 -> "单车"
        2 -> "助力车"
        5 -> "网约车"
        10 -> "换电"
        20 -> "红包车"
        else -> "平台"
    }

    /** The short name a business's positions are tracked under (as in "dc_map_b01"). */
    @JvmStatic
    fun getBusinessResourceName(context: Context, bikeType: Int): String = when (bikeType) {
        1 -> "dc"
        2 -> "zlc"
        5 -> "wyc"
        10 -> "hd"
        20 -> "hbc"
        else -> "pt"
    }

    /** The name a business's page is tracked under. */
    @JvmStatic
    fun getBusinessPageName(context: Context, bikeType: Int): String = getBusinessTypeDesc(bikeType)
}
