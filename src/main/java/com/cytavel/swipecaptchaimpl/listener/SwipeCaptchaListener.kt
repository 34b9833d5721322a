/*
 * Swipe captcha callback: success gives the captcha id and a string map response, and failure
 * gives a code and a message.
 */
package com.cytavel.swipecaptchaimpl.listener

/**
 * 滑块验证码监听
 */
interface SwipeCaptchaListener {

    fun onSuccess(captchaId: String, response: Map<String, String>)

    fun onFail(code: Int, msg: String?)
}
