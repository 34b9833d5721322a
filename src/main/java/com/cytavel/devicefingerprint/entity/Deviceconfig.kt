package com.cytavel.devicefingerprint.entity

/**
 * 应用列表采集白名单的一项：机型与系统版本
 */
class Deviceconfig {
    var model: String? = null
    var systemVersion: String? = null
}
