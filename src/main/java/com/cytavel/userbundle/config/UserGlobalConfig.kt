package com.cytavel.userbundle.config

/**
 * Server codes the wallet screens answer to on a withdrawal.
 */
object UserGlobalConfig {
    /** The user still has an unpaid order. */
    const val ERROR_UNPAID_ORDER_CODE = 3001
    /** The driver's certificate is being checked. */
    const val ERROR_DRIVER_CERT_CODE = 3002
    /** The user's ID document has expired. */
    const val ERROR_ID_OVERDUE_CODE = 3004
}
