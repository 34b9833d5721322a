package com.cytavel.ads.config

/**
 * The host app's current location, read when an ad request is made.
 */
abstract class HBAdLocationImpl {
    abstract fun getAdCode(): String?
    abstract fun getCityCode(): String?
    abstract fun getLat(): Double
    abstract fun getLng(): Double
}
