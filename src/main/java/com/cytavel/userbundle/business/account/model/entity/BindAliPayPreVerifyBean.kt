package com.cytavel.userbundle.business.account.model.entity

/**
 * The answer to an Alipay pre-verify: its id and the parameters for the Alipay authorization.
 */
class BindAliPayPreVerifyBean {
    var verifyId: String? = null
    var authParams: String? = null
}
