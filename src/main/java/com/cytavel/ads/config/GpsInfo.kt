package com.cytavel.ads.config

/**
 * A location as the ads code reads it: latitude, longitude, city code and area code.
 */
class GpsInfo(val lat: Double, val lon: Double, val city: String?, val ad: String?)
