package com.cytavel.user.service.services.alipayauth.model

import java.io.Serializable

/**
 * The result of an Alipay authorisation handed to callers: the auth code Alipay returned.
 */
data class AuthInfo(var authCode: String? = null) : Serializable
