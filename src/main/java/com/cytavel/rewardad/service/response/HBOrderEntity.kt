package com.cytavel.rewardad.service.response

import com.cytavel.rewardad.configs.module.SDKType

/**
 * A reward order the server created: its number and the ad (network and slot) to show for it.
 */
class HBOrderEntity {
    private var orderNo: String? = null
    private var advertCode: String? = null
    private var advertType: Int = SDKType.TYPE_UNKNOWN.type

    fun getOrderNo(): String? = orderNo

    fun getAdvertCode(): String? = advertCode

    fun getAdvertType(): Int = advertType

    fun parseSDKType(): SDKType = SDKType.fromValue(advertType)

    /**
     * An order can be played when it has a number, a slot and a known ad network.
     */
    fun isValid(): Boolean =
        !orderNo.isNullOrBlank() && !advertCode.isNullOrBlank() && !SDKType.isUnknown(parseSDKType())
}
