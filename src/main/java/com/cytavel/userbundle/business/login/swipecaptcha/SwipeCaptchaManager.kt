package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * Sends the login SMS code (user.account.sendCodeV3) and runs the slide captcha the gateway may
 * ask for first: the captcha images come from user.account.slideCaptcha, and the slider offset the
 * user reached goes back as the captcha of a second send.
 *
 * Result codes: 0 sent; CODE_NEED_SWIPE_CAPTCHA asks for the slide captcha; -9999 the captcha
 * images could not be used (callers fall back to the image captcha); any other code is the
 * gateway's own.
 */
class SwipeCaptchaManager(
    private val context: Context,
    private val coroutine: CoroutineSupport,
    private val locale: String
) {

    fun sendSmsCode(
        sendCodeContext: SendCodeContext,
        sceneId: String,
        source: String?,
        needSwipeCaptcha: () -> Unit,
        result: (Int, String?) -> Unit
    ) = sendSmsCode(sendCodeContext, sceneId, SMS_SCENE_LOGIN, source, needSwipeCaptcha, result)

    fun sendSmsCode(
        phone: String,
        sceneId: String,
        smsScene: Int,
        source: String?,
        needSwipeCaptcha: () -> Unit,
        result: (Int, String?) -> Unit
    ) = sendSmsCode(SendCodeContext(phone), sceneId, smsScene, source, needSwipeCaptcha, result)

    fun sendSmsCode(
        sendCodeContext: SendCodeContext,
        sceneId: String,
        smsScene: Int,
        source: String?,
        needSwipeCaptcha: () -> Unit,
        result: (Int, String?) -> Unit
    ) {
        send(sendCodeContext, "", smsScene) { code, msg ->
            if (code == CODE_NEED_SWIPE_CAPTCHA) needSwipeCaptcha() else result(code, msg)
        }
    }

    fun checkSwipeCaptcha(
        sendCodeContext: SendCodeContext,
        xOffset: Int,
        success: () -> Unit,
        failure: (Int, String?) -> Unit
    ) = checkSwipeCaptcha(sendCodeContext, xOffset, SMS_SCENE_LOGIN, success, failure)

    fun checkSwipeCaptcha(
        phone: String,
        xOffset: Int,
        smsScene: Int,
        success: () -> Unit,
        failure: (Int, String?) -> Unit
    ) = checkSwipeCaptcha(SendCodeContext(phone), xOffset, smsScene, success, failure)

    fun checkSwipeCaptcha(
        sendCodeContext: SendCodeContext,
        xOffset: Int,
        smsScene: Int,
        success: () -> Unit,
        failure: (Int, String?) -> Unit
    ) {
        send(sendCodeContext, xOffset.toString(), smsScene) { code, msg ->
            if (code == 0) success() else failure(code, msg)
        }
    }

    fun loadSwipeCaptcha(
        mobile: String,
        success: (Bitmap, Bitmap, Int) -> Unit,
        failure: (Int, String?) -> Unit
    ) {
        coroutine.launch {
            val request = SlideCaptchaRequest().apply { this.mobile = mobile }
            val response = UserNetClient.create(LoginService::class.java).verifySlideCaptcha(request).await()
            val info = response.data
            if (!response.isSuccess || info == null) {
                failure(response.code, response.msg)
                return@launch
            }
            val background = decode(info.bigImage)
            val slider = decode(info.smallImage)
            if (background == null || slider == null) {
                failure(-9999, "")
            } else {
                success(background, slider, info.locationY)
            }
        }
    }

    fun getSwipeCaptcha(mobile: String, success: (Bitmap, Bitmap, Int) -> Unit, failure: (Int, String?) -> Unit) =
        loadSwipeCaptcha(mobile, success, failure)

    fun requestSwipeCaptcha(mobile: String, success: (Bitmap, Bitmap, Int) -> Unit, failure: (Int, String?) -> Unit) =
        loadSwipeCaptcha(mobile, success, failure)

    private fun send(sendCodeContext: SendCodeContext, captcha: String, smsScene: Int, result: (Int, String?) -> Unit) {
        coroutine.launch {
            val request = SendCodeV3Request(sendCodeContext.mobile, captcha, smsScene).also {
                it.intlAreaCode = sendCodeContext.areaCode
                it.locale = locale
            }
            val response = UserNetClient.create(LoginService::class.java).sendCodeV3(request).await()
            result(if (response.isSuccess) 0 else response.code, response.msg)
        }
    }

    private fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        /** The gateway's answer when a slide captcha has to be passed first. */
        const val CODE_NEED_SWIPE_CAPTCHA = -10001
        private const val SMS_SCENE_LOGIN = 1
    }
}
