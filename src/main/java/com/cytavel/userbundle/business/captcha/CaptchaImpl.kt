package com.cytavel.userbundle.business.captcha

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Asks the server to send an SMS code. When the server wants an image captcha first
 * (imageStatus 1) the image is shown in a dialog; the typed answer is sent with the next request,
 * a wrong one (imageStatus 2) brings a new image. listener gets the captcha view's events; without
 * one this class handles them itself.
 */
class CaptchaImpl @JvmOverloads constructor(
    private val context: Context,
    private val view: Any?,
    private val listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener? = null
) : ICaptcha, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    private val coroutine = CoroutineSupport()
    private var dialog: ImageCaptchaDialog? = null
    private var captchaView: ImageCaptchaLoginView? = null
    private var scene: String? = null
    private var mobile: String? = null
    private var areaCode: String? = null
    private var callback: ICaptchaCallback? = null

    /**
     * scene is the server's send-code scene ("1" login, "5" confirm phone); type names the calling
     * page and is not sent.
     */
    @JvmOverloads
    fun sendCaptcha(scene: String?, mobile: String?, areaCode: String?, captcha: String? = null,
                    type: Int, callback: ICaptchaCallback?) {
        this.scene = scene
        this.mobile = mobile
        this.areaCode = areaCode
        this.callback = callback
        requestCode(captcha)
    }

    fun sendCaptchaSms(scene: String?, mobile: String?, captcha: String?, type: Int, callback: ICaptchaCallback?) {
        sendCaptcha(scene, mobile, null, captcha, type, callback)
    }

    /** Sends the plain SMS code (scene "1") to phone, e.g. to check the user's phone. */
    fun sendCaptcha(phone: String?, captcha: String?, callback: ICaptchaCallback?) {
        sendCaptcha("1", phone, null, captcha, 0, callback)
    }

    fun submitCaptcha(captcha: String?) = onInputFinish(captcha)

    fun closeCaptcha() = onCaptchaClose()

    fun refreshCaptcha() = refreshCaptcha(null)

    fun release() = onDestroy()

    private fun requestCode(captcha: String?) {
        val action = CaptchaAction(captcha, mobile, scene).apply {
            areaCode?.takeIf { it.isNotEmpty() }?.let { intlAreaCode = it }
            locale = LoginLocaleSource.currentLocale()
        }
        (view as? LoadingView)?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java).fetchCaptcha(action).await()
            (view as? LoadingView)?.hideLoading()
            if (response.isSuccess && response.data != null) {
                applyCaptchaInfo(response.data)
            } else {
                callback?.onSendCaptchaFail(response.code, response.msg)
            }
        }
    }

    private fun applyCaptchaInfo(info: CaptchaInfo) {
        if (info.isOk) {
            val shown = captchaView
            callback?.onCaptchaSuccess(shown)
            closeDialog()
            return
        }
        when (info.imageStatus) {
            2 -> {
                callback?.onInputCaptchaError()
                captchaView?.onCaptchaClear()
                captchaView?.onCaptchaImage(info.imageCaptcha)
            }
            1 -> showImage(info.imageCaptcha)
        }
    }

    private fun showImage(image: String?) {
        val captcha = captchaView ?: ImageCaptchaLoginView(context).also {
            it.setOnCaptchaImageListener(listener ?: this)
            captchaView = it
        }
        captcha.onCaptchaClear()
        captcha.onCaptchaImage(image)
        if (dialog?.isShowing != true) {
            dialog = ImageCaptchaDialog(context).apply {
                setContentView(captcha)
                setCancelable(false)
                setOnShowListener { captchaView?.active() }
                show()
            }
        }
    }

    private fun closeDialog() {
        dialog?.dismiss()
        dialog = null
        captchaView = null
    }

    override fun onInputFinish(captcha: String?) {
        requestCode(captcha)
    }

    override fun onCaptchaClose() {
        closeDialog()
    }

    override fun onCaptchaRefresh() {
        refreshCaptcha(null)
    }

    override fun refreshCaptcha(callback: ICaptchaRefreshCallback?) {
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                .fetchImageCaptcha(ImageCaptchaAction(mobile)).await()
            if (response.isSuccess && response.data != null) {
                captchaView?.onCaptchaClear()
                captchaView?.onCaptchaImage(response.data.imageCaptcha)
                callback?.onSuccess()
            } else {
                callback?.onFailed(response.code, response.msg)
            }
        }
    }

    override fun onDestroy() {
        closeDialog()
        coroutine.destroy()
    }
}
