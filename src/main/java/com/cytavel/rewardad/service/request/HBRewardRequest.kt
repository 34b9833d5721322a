package com.cytavel.rewardad.service.request

import com.cytavel.rewardad.AdSlot

/**
 * Tells the server that the reward of an order was earned.
 */
class HBRewardRequest(
    val appId: String,
    val taskCode: String,
    val sceneNameEn: String
) {
    var orderNo: String? = null

    companion object {
        fun create(adSlot: AdSlot) = HBRewardRequest(adSlot.appId, adSlot.taskCode, adSlot.sceneNameEn)
    }
}
