package com.cytavel.allpay.sign.model

/**
 * 签约失败的错误码
 */
enum class SignCommonError(val code: Int) {
    OTHER_ERROR(-1),
    /** 渠道不支持签约 */
    UNSUPPORTED_ERROR(-2),
    /** 用户取消 */
    USER_CANCEL(-3)
}
