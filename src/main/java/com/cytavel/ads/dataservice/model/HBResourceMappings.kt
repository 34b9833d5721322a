package com.cytavel.ads.dataservice.model

/**
 * Per creative id, the third-party app id and slot id ("thirdPartnerAppId", "thirdPartnerAdUnitId").
 */
class HBResourceMappings : HashMap<String, HashMap<String, String>>() {

    fun getAppIdWithCreativeId(creativeId: String?): String? = get(creativeId ?: "")?.get(KEY_APP_ID)

    fun getSlotIdWithCreativeId(creativeId: String?): String? = get(creativeId ?: "")?.get(KEY_AD_UNIT_ID)

    companion object {
        const val KEY_APP_ID = "thirdPartnerAppId"
        const val KEY_AD_UNIT_ID = "thirdPartnerAdUnitId"
    }
}
