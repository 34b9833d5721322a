package com.cytavel.map.model.blacklist

/**
 * 黑名单查询项
 */
data class BlackListQueryItem(
    var appkey: String? = null,
    var method: String? = null,
    var businessIdentifier: String? = null,
    var version: String? = null
)
