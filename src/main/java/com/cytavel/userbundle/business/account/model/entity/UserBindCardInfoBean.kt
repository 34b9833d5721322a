package com.cytavel.userbundle.business.account.model.entity

/**
 * The real name and ID of the user, shown when an account is bound.
 */
class UserBindCardInfoBean {
    var name: String? = null
    var idCard: String? = null
}
