/*
 * Immutable result of a reverse-geocoded position; coordinates default to NaN so an unset point is
 * distinguishable, and every text field defaults to an empty string rather than null.
 */
package com.cytavel.map.location.amap.model

data class HLRevGeoInfo(
    /**纬度*/
    val latitude: Double = Double.NaN,
    /**经度*/
    val longitude: Double = Double.NaN,
    /**国家，默认为空字符串*/
    val country: String = "",
    /**街道地址，默认为空字符串*/
    val address: String = "",
    /**省份，默认为空字符串*/
    val province: String = "",
    /**城市，默认为空字符串*/
    val city: String = "",
    /**区域，默认为空字符串*/
    val district: String = "",
    /**城市编码，默认为空字符串*/
    val cityCode: String = "",
    /**区域编码，默认为空字符串*/
    val adCode: String = "",
    /**poi名称，默认为空字符串*/
    val poiName: String = "",
    /**街道名称，默认为空字符串*/
    val street: String = "",
    /**街道门牌号，默认为空字符串*/
    val streetNum: String = "",
    /**兴趣点名称，默认为空字符串*/
    val aoiName: String = "",
    /**地点描述，默认为空字符串*/
    val description: String = ""
)
