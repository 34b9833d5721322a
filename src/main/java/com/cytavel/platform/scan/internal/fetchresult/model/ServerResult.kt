package com.cytavel.platform.scan.internal.fetchresult.model

/**
 * 服务端解析结果：available 时 realValue 为要打开的页面
 */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
