package com.cytavel.magiccube.v2.net.request

import com.cytavel.networking.http.core.FetchProxy

/**
 * Gateway values the cards' requests carry.
 */
class MagicRequest {
    fun getSystemCode(): String? = try {
        FetchProxy.getConfig()?.systemCode
    } catch (e: Throwable) {
        null
    }
}
