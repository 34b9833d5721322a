package com.cytavel.bifrost.jsbridge.bean

/**
 * 本地保存的用户信息中小程序登录需要的字段
 */
class BifrostUserInfo {
    var ticket: String? = null
    var guid: String? = null
    var token: String? = null
}
