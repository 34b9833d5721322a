package com.cytavel.unpaid.payresult

/**
 * 记下本次待缴页最后一次支付失败；页面被关闭时把它（没有失败时为用户取消）告诉订阅方。
 */
object UnpaidPayErrorNotifier {

    const val CODE_USER_CLOSE = -100

    private var lastCode: Int? = null
    private var lastMessage: String = ""

    fun notifyPayFail(code: Int, message: String) {
        lastCode = code
        lastMessage = message
    }

    fun notifyClose() {
        val code = lastCode ?: CODE_USER_CLOSE
        val message = if (lastCode != null) lastMessage else "用户取消支付"
        lastCode = null
        lastMessage = ""
        UnpaidPayResultManager.getInstance().notifyFail(code, message)
    }
}
