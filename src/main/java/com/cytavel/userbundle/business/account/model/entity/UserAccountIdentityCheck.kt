package com.cytavel.userbundle.business.account.model.entity

/**
 * Whether the user deleting the account is also a driver (true) or not.
 */
class UserAccountIdentityCheck {
    var result: Boolean? = null
}
