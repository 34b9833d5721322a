package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

/**
 * The server's answer to a security password change: whether the user must still verify who they
 * are, and the token for that check.
 */
class UserEntityVerify : Serializable {
    var needVerify: Boolean = false
    var verifyToken: String? = null
}
