/*
 * Callback for a Geetest swipe captcha: success carries a result, and failure gives a code, a
 * message and an optional result.
 */
package com.cytavel.swipecaptchaimpl.listener

import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult

interface GeetestSwipeCaptchaListener {
    fun onSuccess(result: CaptchaResult)
    fun onFail(code: Int, msg: String?, result: CaptchaResult? = null)
}
