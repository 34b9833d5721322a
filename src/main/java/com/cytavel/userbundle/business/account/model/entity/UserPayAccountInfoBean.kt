package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

/**
 * A bound withdrawal account as the server lists it (the account is masked; unencryptedAccount
 * holds the plain one when it is known).
 */
class UserPayAccountInfoBean : Serializable {
    var guid: String? = null
    var name: String? = null
    var account: String? = null
    var unencryptedAccount: String? = null
    var bindingCardType: String = ""
    var activityMsg: String? = null
}
