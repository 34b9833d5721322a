/*
 * Immutable readiness result for quick login, with an optional masked phone, operator and SDK
 * type.
 */
package com.cytavel.userbundle.business.login.quicklogin

data class QuickLoginReadyInfo(
    val isReady: Boolean,
    val maskedPhone: String?,
    val operatorType: String?,
    val platformSdkType: String?
)
