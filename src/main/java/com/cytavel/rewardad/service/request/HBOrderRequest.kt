package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.rewardad.AdSlot

/**
 * Asks the server to create a reward order for a task.
 */
@ActionValue("market.ad.profit.order.create")
class HBOrderRequest(
    val appId: String,
    val taskCode: String,
    val sceneNameEn: String,
    val subSceneNameEn: String,
    val platform: String
) : BaseApiModel() {
    companion object {
        fun create(adSlot: AdSlot) = HBOrderRequest(
            adSlot.appId, adSlot.taskCode, adSlot.sceneNameEn, adSlot.subSceneNameEn, adSlot.platform
        )
    }
}
