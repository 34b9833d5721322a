/*
 * Swipe-captcha listener that resumes one-tap login for a stored phone number and SDK result. On
 * success, it reads the SDK and platform types from the host again and sends the login request
 * through the presenter. On any failure, it passes the code to the presenter's fallback handling,
 * which picks another strategy.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.userbundle.business.login.i18n.UserI18n

internal class ShowSwipeCaptchaByGateWayListener(
    private val presenter: QuickLoginPresenterImpl,
    private val phoneNum: String,
    private val result: String?
) : OnSwipeCaptchaListener {
    /**
     * 滑块验证失败的回调
     *
     * @param code 错误码，2000 为滑块请求失败
     * @param msg  错误信息
     */
    override fun onFail(code: Int, msg: String?) {
        val context = this.presenter.hostContext as BaseActivity
        // Nothing runs once the host activity is finishing or destroyed.
        if (this.presenter.isActivityGone(context)) return
        if (code == 2000) {
            this.presenter.handleQuickLoginError(
                code.toString(),
                UserI18n.getLocalizedText(
                    context,
                    this.presenter.loginLocale,
                    "login.error_swipe_captcha_request_failed",
                    R.string.swipe_captcha_request_error
                )
            )
        } else {
            // A null message becomes an empty string. It only reaches tracking, because the text
            // shown to the user is fixed.
            this.presenter.handleQuickLoginError(code.toString(), msg ?: "")
        }
    }

    /**
     * 验证成功时的回调
     */
    override fun onSuccess() {
        val context = this.presenter.hostContext as BaseActivity
        if (this.presenter.isActivityGone(context)) return
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        // With no SDK type, neither a request nor a fallback runs.
        if (sdkType != null) {
            this.presenter.requestQuickLogin(
                this.phoneNum,
                this.result,
                sdkType,
                platformType
            )
        }
    }
}
