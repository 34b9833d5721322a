/*
 * Creates a Geetest GTCaptcha4Client for a captcha id. The risk type and language come from the
 * caller, the success view is hidden, and touching outside the captcha does not cancel it.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config

object CaptchaUtils {
    /**
     * 拿到极验SDK的对象
     */
    fun newGTCaptcha4Client(context: Context, captchaId: String, riskType: String, language: String): GTCaptcha4Client {
        val builder = GTCaptcha4Config.Builder()
        val param: MutableMap<String, Any> = HashMap()
        param["riskType"] = riskType
        param["hideSuccess"] = true
        param["loading"] = ""
        builder.setParams(param)
        builder.setLanguage(language)
        builder.setCanceledOnTouchOutside(false)
        // The client is initialized with the id and the built config before it is returned, so
        // callers receive it ready to use.
        val gtCaptcha4Client = GTCaptcha4Client.getClient(context)
        gtCaptcha4Client.init(captchaId, builder.build())
        return gtCaptcha4Client
    }
}
