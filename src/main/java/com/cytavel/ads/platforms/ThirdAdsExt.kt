/*
 * Builds the partner, app id and slot id tracking parameters for a creative, using empty strings
 * wherever a value is missing.
 */
package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

fun thirdTrackParam(creativeBean: HBAdCreativeBean): HashMap<String, String> {
    return hashMapOf<String, String>()
        .apply {
            put("third_partner", creativeBean.thirdPartner ?: "")
            put("third_app_id", creativeBean._outAdPlInfo?.findSlotAppId() ?: "")
            put("third_slot_id", creativeBean._outAdPlInfo?.findSlotAdId() ?: "")
        }
}
