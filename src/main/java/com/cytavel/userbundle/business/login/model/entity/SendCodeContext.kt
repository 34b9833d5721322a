package com.cytavel.userbundle.business.login.model.entity

/**
 * The phone number and area code a login code is sent to. identityKey names this send session:
 * replies that carry another key belong to an earlier session.
 */
class SendCodeContext @JvmOverloads constructor(
    val mobile: String,
    val areaCode: String = "86"
) {
    val identityKey: String = "$areaCode-$mobile-${System.nanoTime()}"
}
