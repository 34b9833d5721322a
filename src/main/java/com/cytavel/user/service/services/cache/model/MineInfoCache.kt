package com.cytavel.user.service.services.cache.model

/**
 * The cached "mine" page info of the user, as its raw JSON text.
 */
data class MineInfoCache(val mineInfo: String?)
