package com.cytavel.identityverify

/**
 * 身份核验结果：成功时带核验令牌，失败时带说明
 */
interface IdentityVerifyListener {
    fun onSuccess(result: String?)

    fun onFail(message: String?)
}
