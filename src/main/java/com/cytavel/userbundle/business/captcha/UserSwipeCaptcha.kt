/*
 * Requests a login verification code and puts a slider captcha in front of it when possible.
 * sendCaptcha sends directly when the context is not an Activity, the scene is empty or the grey
 * check refuses. Otherwise it shows the captcha, sends only after success and copies the returned
 * challenge into the action. sendCodeV2 runs the fetchCaptcha call on one lazily created
 * CoroutineSupport and reports success or API failure to the callback.
 */
package com.cytavel.userbundle.business.captcha

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.net.UserAuthClient
import kotlinx.coroutines.launch

/**
 * @Description:滑动验证码
 *
 */
object UserSwipeCaptcha {
    /**
     * Built on first use and then shared by every sendCodeV2 launch.
     */
    private val coroutineLazy: Lazy<CoroutineSupport> = lazy {
        CoroutineSupport()
    }

    fun getCoroutine(): CoroutineSupport = coroutineLazy.value
    /**
     * 根据登录类型获取安全场景
     */
    fun getSafetyScene(loginType: String?): String? {
        // Any type other than 2 or 3, including null, gets the same scene as 1; for example 4
        // yields cn_s2001.
        return when (loginType) {
            "1" -> "cn_s2001"
            "2" -> "cn_s2003"
            "3" -> "cn_s2005"
            else -> "cn_s2001"
        }
    }

    /**
     * 获取验证过后的验证码
     */
    fun sendCaptcha(
        context: Context?,
        safetyScene: String?,
        captchaAction: CaptchaAction,
        callback: SendCodeV2Callback?
    ) {
        // Each direct-send branch logs the click event with 2, while the captcha path logs it with
        // 1.
        if (context !is Activity) {
            sendCodeV2(captchaAction, callback)
            UserLoginUbt.captchaClickEvent("", "2", "", "")
            return
        }
        if (TextUtils.isEmpty(safetyScene)) {
            sendCodeV2(captchaAction, callback)
            UserLoginUbt.captchaClickEvent("", "2", "", "")
            return
        }
        if (!UserLoginGreyUtils.isLoginGreyAllowed(context)) {
            sendCodeV2(captchaAction, callback)
            UserLoginUbt.captchaClickEvent("", "2", "", "")
            return
        }
        HelloGeeCaptcha(context).showCaptchaWithScene(safetyScene, object :
            GeetestSwipeCaptchaListener {
            // The challenge must be set before sendCodeV2 so that the code request carries the
            // captcha result.
            override fun onSuccess(captchaResult: CaptchaResult) {
                //用验证返回的challenge更新captchaAction
                captchaAction.challenge = captchaResult.challenge
                sendCodeV2(captchaAction, callback)
                UserLoginUbt.captchaClickEvent("", "1", captchaResult.riskType, "")
                UserLoginUbt.riskSliderCaptchaEvent(safetyScene, true, 0)
            }

            // A failed captcha sends no code request; the callback gets the captcha error code, a
            // localized message and null data.
            override fun onFail(code: Int, msg: String?, result: CaptchaResult?) {
                callback?.onFailed(
                    code,
                    UserI18n.getLocalizedText(
                        context,
                        LoginLocaleSource.currentLocale(),
                        "login.error_captcha_verify_failed",
                        R.string.user_login_captcha_verify_failed
                    ),
                    null
                )
                //UBT埋点
                UserLoginUbt.captchaClickEvent("", "1", result?.riskType, code.toString())
                UserLoginUbt.riskSliderCaptchaEvent(safetyScene, false, code)
            }
        })
    }

    /**
     * 请求发送验证码
     */
    fun sendCodeV2(captchaAction: CaptchaAction, sendCodeV2Callback: SendCodeV2Callback?) {
        getCoroutine().launch {
            // A new LoginService client is created for each send.
            val call = UserAuthClient.create(LoginService::class.java)
                .fetchCaptcha(captchaAction)
            val result = call.await()
            // A result that is neither a success nor an API failure reaches neither callback
            // method.
            if (result.isSuccess) {
                sendCodeV2Callback?.onSuccess(result.code, result.msg, result.data)
            } else if (result.isApiFailed) {
                sendCodeV2Callback?.onFailed(result.code, result.msg, result.data)
            }
        }
    }
}
