package com.cytavel.user.service.services.account.userinfo.model.entity

/**
 * The signed auth string the server returns for a third-party (Alipay) authorisation.
 */
data class AccountAuthInfo(var infoStr: String? = null)
