package com.cytavel.swipecaptchaimpl.listener

/**
 * 滑块验证码结果监听
 */
interface OnSwipeCaptchaListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String?)
}
