/*
 * Holds mutable location request settings, each with a default, such as cache and GPS allowed and
 * a timeout and interval of 5000.
 */
package com.cytavel.map.location.tencent

class HLTencentLocationOption(
    var isAllowCache: Boolean = true,
    var isAllowDirection: Boolean = false,
    var isAllowGPS: Boolean = true,
    var gnssSource: Int = 20,
    var isGPSFirst: Boolean = false,
    var timeout: Int = 5000,
    var indoorLocationMode: Boolean = false,
    var interval: Long = 5000L,
    var locMode: Int = 10,
    var phoneNumber: String = "",
    var QQNumber: String = "",
    var requestLevel: Int = 0,
    var smallAppKey: String = "",
)
