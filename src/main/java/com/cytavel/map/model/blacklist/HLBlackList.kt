package com.cytavel.map.model.blacklist

/**
 * 高德服务黑名单：命中的请求改走自研服务。一项中为 null 的字段匹配任意值。
 */
object HLBlackList {
    @JvmField
    var items: List<BlackListQueryItem> = emptyList()

    fun inBlackList(query: BlackListQueryItem): Boolean = items.any {
        (it.appkey == null || it.appkey == query.appkey) &&
            (it.method == null || it.method == query.method) &&
            (it.businessIdentifier == null || it.businessIdentifier == query.businessIdentifier) &&
            (it.version == null || it.version == query.version)
    }
}
