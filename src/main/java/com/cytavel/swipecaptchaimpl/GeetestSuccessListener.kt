/*
 * Adapts the Geetest client's success callback to the result handling of HelloGeeCaptcha.
 */
package com.cytavel.swipecaptchaimpl

import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import kotlin.jvm.internal.Ref

/**
 * Holds every value of one captcha attempt, because the callback receives only isSuccess and msg.
 * handledFlag is a shared mutable Boolean box, so any change to it is seen by every holder.
 */
class GeetestSuccessListener(
    val captcha: HelloGeeCaptcha,
    val captchaId: String,
    val startTime: Long,
    val retryCount: Int,
    val listener: GeetestSwipeCaptchaListener,
    val env: String?,
    val handledFlag: Ref.BooleanRef,
    val language: String?,
    val site: String?,
    val token: String?,
    val swipeMode: Boolean,
    val scene: String?,
) : GTCaptcha4Client.OnSuccessListener {
    override fun onSuccess(isSuccess: Boolean, msg: String?) {
        // Forwards the captured fields in constructor order, followed by the two callback
        // arguments.
        `HelloGeeCaptcha$showGeetestCaptcha$1`.dispatchVerifyResult(
            captcha,
            captchaId,
            startTime,
            retryCount,
            listener,
            env,
            handledFlag,
            language,
            site,
            token,
            swipeMode,
            scene,
            isSuccess,
            msg,
        )
    }
}
