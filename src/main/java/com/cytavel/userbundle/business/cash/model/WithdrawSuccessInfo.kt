package com.cytavel.userbundle.business.cash.model

/**
 * The answer to a withdrawal: when the server still needs the driver's details, the page to fill
 * them in and the text that says so.
 */
class WithdrawSuccessInfo {
    var auditURL: String? = null
    var auditInfo: String? = null
}
