package com.cytavel.userbundle.business.balancedetail.model.entity

/**
 * Whether the user has passed the real-name check, with the kind of ID and the first six digits
 * of its number.
 */
class CheckAuthenticationEntity {
    var isAuthenticationFlag: Boolean = false
    var certificateType: String? = null
    var firstSixOfIdCard: String? = null
}
