package com.cytavel.userbundle.business.balancedetail.model.entity

import java.io.Serializable

/**
 * What may be withdrawn: the settleable, given and largest amounts, the rules page, a tip bar,
 * the driver check (its page and text) and the ID details the withdrawal asks for.
 */
class WithdrawDetailEntity : Serializable {
    var settleAmount: String? = null
    var giveAmount: String? = null
    var maxAmount: String? = null
    var ruleUrl: String? = null
    var tips: Tips? = null
    var auditURL: String? = null
    var auditInfo: String? = null
    var isCheckNeedCollectUserInfo: Boolean = false
    @JvmField
    var subCode: String? = null
    @JvmField
    var subMessage: String? = null
    var certificateType: String? = null
    var firstSixOfIdCard: String? = null

    class Tips : Serializable {
        var message: String? = null
        var action: String? = null
        var actionColor: String? = null
        var actionUrl: String? = null
    }
}
