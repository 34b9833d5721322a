/*
 * JvmField exposes every card property to Java as a plain field, without getters or setters.
 */
package com.cytavel.user.service.services.walletb

import android.os.Bundle

/**
 * 银行卡数据
 */

class CardModel {

    @JvmField
    var cardTitle = ""

    @JvmField
    var cardNumber = ""

    @JvmField
    var cardIcon: String? = ""

    @JvmField
    var cardStatus = -1

    /**
     * A val: the Bundle reference is fixed, but its contents can still be changed.
     */
    @JvmField
    val extras = Bundle()

    @JvmField
    var bankName:String? = ""
}
