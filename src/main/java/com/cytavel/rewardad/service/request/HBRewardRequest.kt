package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.rewardad.AdSlot

/**
 * Tells the server that the reward of an order was earned.
 */
@ActionValue("market.ad.profit.reward.notify")
class HBRewardRequest(
    val appId: String,
    val taskCode: String,
    val sceneNameEn: String
) : BaseApiModel() {
    var orderNo: String? = null

    companion object {
        fun create(adSlot: AdSlot) = HBRewardRequest(adSlot.appId, adSlot.taskCode, adSlot.sceneNameEn)
    }
}
