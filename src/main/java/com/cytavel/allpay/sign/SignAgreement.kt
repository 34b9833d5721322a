package com.cytavel.allpay.sign

import android.content.Context
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 把签约结果交给发起签约的一方（SignAndGrantActivity 的回调）。signStr 为 SUCCESS 表示签约成功，其它值是失败文案。
 */
object SignAgreement {

    const val SUCCESS = "SUCCESS"
    const val CODE_SIGN_FAIL = -1

    internal var pendingCallback: SignAndGrantActivity.Callback? = null

    fun handleSignResult(context: Context, signStr: String) {
        AllPayLogger.logInfo("sign result $signStr")
        val callback = pendingCallback ?: return
        pendingCallback = null
        if (signStr == SUCCESS) callback.onSuccess() else callback.onFailure(CODE_SIGN_FAIL, signStr)
    }
}
