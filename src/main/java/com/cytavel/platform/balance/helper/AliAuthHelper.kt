package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.alipayauth.model.CertScope

/**
 * 支付宝授权：通过用户模块的支付宝授权服务取得 authCode
 */
object AliAuthHelper {

    const val CODE_NO_SERVICE = -1
    const val CODE_NO_AUTH_CODE = -2

    /**
     * 成功回传 {"authCode": ...}；服务不可用、授权失败或没有 authCode 时回传错误码与信息
     */
    fun startAuth(
        activity: Activity,
        authParams: String?,
        success: (Map<String, Any?>) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val service = UserServiceManager.getUserModuleService()?.aliPayAuthService
        if (service == null) {
            fail(CODE_NO_SERVICE, "支付宝授权不可用")
            return
        }
        service.startAliPayAuth(activity, CertScope.DEFAULT) { code, info ->
            val authCode = info?.authCode
            when {
                code != 0 -> fail(code, "支付宝授权失败")
                authCode.isNullOrEmpty() -> fail(CODE_NO_AUTH_CODE, "支付宝授权失败")
                else -> success(mapOf("authCode" to authCode, "authParams" to authParams))
            }
        }
    }
}
