/*
 * Reverse-geocoded address fields, all nullable and null until set, attached through revGeoInfo.
 */
package com.cytavel.map.location.service.model

class ReGeoInfo {
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var district: String? = null
    var street: String? = null
    var streetNum: String? = null
    var address: String? = null
}
