package com.cytavel.user.service.services.alipayauth.model

/**
 * What an Alipay identity authorisation covers.
 */
enum class CertScope {
    DEFAULT
}
