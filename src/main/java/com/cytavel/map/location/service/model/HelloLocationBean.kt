/*
 * Location holder. Coordinates start as NaN, so unset values can be told apart from zero.
 */
package com.cytavel.map.location.service.model

class HelloLocationBean {
    var latitude: Double = Double.NaN
    var longitude: Double =  Double.NaN
    var altitude: Double =  Double.NaN
    var bearing: Float = 0F
    var speed: Float = 0F
    var accuracy: Float = 0F
    var revGeoInfo: ReGeoInfo? = null
}
