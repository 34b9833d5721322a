/*
 * Bridges the Geetest client's success callback into the result handling of HelloSwipeCaptcha.
 */
package com.cytavel.swipecaptchaimpl

import com.geetest.captcha.GTCaptcha4Client
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import kotlin.jvm.internal.Ref

/**
 * Captures the state of one captcha attempt for use when the client reports back. handledFlag is a
 * shared Ref.BooleanRef, not a copy, so updates to it are visible to the code that created it.
 */
class SwipeCaptchaSuccessListener(
    val captcha: HelloSwipeCaptcha,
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
        // Sends the stored fields in declaration order, then isSuccess and msg.
        `HelloSwipeCaptcha$showGeetestCaptcha$1`.handleGeetestResult(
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
