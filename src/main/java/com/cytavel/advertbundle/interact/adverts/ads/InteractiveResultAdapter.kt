package com.cytavel.advertbundle.interact.adverts.ads

import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * An ad card's interaction result as the advert dialogs hand it on.
 */
class InteractiveResultAdapter(private val adapter: IAdsResponseAdapter) {
    fun isSuccess(): Boolean = adapter.isSuccess()

    fun getCode(): Int = adapter.responseCode
}
