/*
 * Holds one reverse-geocoded position. Coordinates default to NaN and every text field defaults to
 * an empty string.
 */
package com.cytavel.map.location

data class HLRevGeoInfo(
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,
    val country: String = "",
    val address: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val cityCode: String = "",
    val adCode: String = "",  //区域编码
    val poiName: String = "",
    val street: String = "",
    val streetNum: String = "",
    val aoiName: String = "",
    val description: String = "" //位置的描述
)
