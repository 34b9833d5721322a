/*
 * Serializable account-deletion check reply: code starts at 101, the four string fields start
 * empty, all mutable.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import java.io.Serializable

class DeleteAccountCheckData : Serializable {

    /** 验证结果码 */
    var code: Int = 101

    /** 验证结果描述 */
    var msg: String = ""

    /** 重定向地址 */
    var redirectUrl: String = ""

    /** 认证 Token */
    var authToken: String = ""

    /** 认证地址 */
    var authUrl: String = ""
}
