package com.cytavel.user.service.services.alipayauth.model

/**
 * The identity (autonym) status reported to a waiting caller.
 */
data class AutonymInfo(val autonymStatus: Int)
