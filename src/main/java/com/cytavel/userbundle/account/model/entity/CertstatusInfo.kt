package com.cytavel.userbundle.account.model.entity

/**
 * The user's real-name status.
 */
class CertstatusInfo {
    var certStatus: Int? = null
}
