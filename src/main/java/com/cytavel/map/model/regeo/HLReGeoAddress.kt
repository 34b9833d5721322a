package com.cytavel.map.model.regeo

/**
 * 逆地理编码得到的地址
 */
class HLReGeoAddress {
    var formatAddress: String? = null
    var country: String? = null
    var provice: String? = null
    var cityName: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var district: String? = null
    var township: String? = null
    var addressType: String? = null
    var businessAreas: List<String>? = null
    var pois: List<String>? = null
}
