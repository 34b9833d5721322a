package com.cytavel.userbundle.business.withdrawal.model.entity

/**
 * Whether the ID number matches the receiving account's owner, with the server's text when not.
 */
class VerifyUserInfoResult {
    var verifyResult: Boolean = false
    var errorMsg: String? = null
}
