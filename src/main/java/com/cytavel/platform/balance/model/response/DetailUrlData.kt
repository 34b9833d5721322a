package com.cytavel.platform.balance.model.response

/**
 * 余额页右上角明细入口：标题、图标与跳转链接
 */
class DetailUrlData {
    var title: String? = null
    var iconUrl: String? = null
    var detailUrl: String? = null
}
