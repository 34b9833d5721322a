package com.cytavel.ads.adapters

/**
 * The outcome of an interaction inside an ad card (e.g. a coupon taken): success and its code.
 */
interface IAdsResponseAdapter {
    fun isSuccess(): Boolean
    val responseCode: Int
}
