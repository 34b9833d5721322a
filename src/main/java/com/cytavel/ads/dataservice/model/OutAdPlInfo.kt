package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * The third-party platform's app id and slot id that a creative is loaded with.
 */
class OutAdPlInfo : Serializable {
    private var slotAppId: String? = null
    private var slotAdId: String? = null

    fun injectSlotAppId(appId: String?) {
        slotAppId = appId
    }

    fun injectSlotAdId(adId: String?) {
        slotAdId = adId
    }

    fun findSlotAppId(): String? = slotAppId

    fun findSlotAdId(): String? = slotAdId
}
