/*
 * Wraps a lazily built CaptchaImpl for one Activity and forwards image-captcha work to it. The
 * helper registers itself as the OnCaptchaImageListener, so close, refresh and input-finished
 * events from the captcha view come back here. They are then passed on to the same CaptchaImpl.
 * Callers either send a captcha with their own callback or use requestCaptchaAndOpenVerify, which
 * opens the phone verification screen once the captcha passes.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback

/**
 *@desc: 图形验证码帮助类，封装一些快速获取图形验证码的方法，直接使用更加方便
 */
class CaptchaHelper(context: Activity) : IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    private val activity: Activity = context

    /**
     * Built on first access with this helper as its listener, so every delegating method shares
     * one instance.
     */
    private val captchaLazy: Lazy<CaptchaImpl> = lazy {
        CaptchaImpl(getActivity(), this)
    }

    fun getCaptchaImpl(): CaptchaImpl {
        return captchaLazy.value
    }

    fun getActivity(): Activity {
        return activity
    }

    fun sendCaptcha(
        phone: String,
        captcha: String?,
        callback: BaseCaptchaCallback?
    ) {
        getCaptchaImpl().sendCaptcha(phone, captcha, callback)
    }

    fun release() {
        getCaptchaImpl().release()
    }

    fun requestCaptchaAndOpenVerify(phone: String) {
        getCaptchaImpl().sendCaptcha(phone, null, object : BaseCaptchaCallback {
            override fun onCaptchaVerified(captchaView: ImageCaptchaLoginView?) {
                captchaView?.inactive()
                UserPhoneVerifyActivity.start(activity, phone)
            }
        })
    }


    override fun onCaptchaClose() {
        getCaptchaImpl().closeCaptcha()
    }

    override fun onCaptchaRefresh() {
        getCaptchaImpl().refreshCaptcha()
    }

    override fun onInputFinish(content: String?) {
        getCaptchaImpl().submitCaptcha(content)
    }

}
