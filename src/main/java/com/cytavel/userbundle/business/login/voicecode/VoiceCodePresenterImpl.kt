/*
 * Drives the voice-verification-code screen: as soon as it is constructed it requests a voice code
 * for phone, behind a swipe captcha when the context is an Activity and the grey check allows it.
 * It then routes the code the user enters, chosen by the type value, to code login, mobile change
 * or bind, or the WeChat flows. Network calls run in the presenter's coroutine scope, with
 * showLoading before each call and hideLoading once the response arrives. Successful logins pass
 * through handleLoginSuccess into iLoginCheck, whose success listener is registered in init and
 * closes the screens. Failures are dispatched by response code, and 6005 detours through identity
 * verification before retrying with the token it returns.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * phone is the number that every request and bind call uses; fromType only decides whether failed
 * voice-code sends are uploaded as login errors, which happens when it is 3.
 */
class VoiceCodePresenterImpl(
    context: Context,
    val view: VoiceCodePresenter.View,
    var phone: String?,
    var fromType: Int = 0
) : AbstractPresenter(context, view), VoiceCodePresenter {
    companion object {
        /**
         * Fallback page that codeNotReceived opens when the config lookup yields null.
         */
        const val NO_CAPTCHA_URL = "https://m.app.example/mf/spa/latest/no_captcha.html"
    }

    /**
     * Read again on every access from the "Platform" config with NO_CAPTCHA_URL as the default; it
     * is still typed nullable, and codeNotReceived handles null.
     */
    val noCaptchaUrl: String?
        get() = ConfigCenterManager.getInstance().getConfig("Platform")
            .getString("user_no_captcha_url", NO_CAPTCHA_URL)

    /**
     * The helpers are lazy, so each is built only when its branch in verifyCode or weChatLogin is
     * first taken; all of them share this presenter's context and view.
     */
    val newChangeBindMobileImpl: NewChangeBindMobileImpl by lazy { NewChangeBindMobileImpl(context, view) }

    val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy { WeChatLoginPresenterImpl(context, view) }
    /**
     * Although lazy, this is created during construction because init registers its success
     * listener.
     */
    val iLoginCheck: ILoginCheck by lazy { LoginCheckImpl(context, view) }
    val changeBindMobileImpl by lazy { ChangeBindMobileImpl(context, view)}
    /**
     * Holds the last dialog from onFailed so that a new one is not stacked over one still showing.
     */
    private var dialog: EasyBikeDialog? = null
    private val helloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, FingerPrintHelper.getFingerPrint(context))
    }

    /**
     * The voice code is requested before any user input, so construction alone triggers a network
     * call and possibly a captcha.
     */
    init {
        sendVoiceCode()
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            // If the login began from an expired token, the login stack is finished first and home
            // is then restarted as a new task with CLEAR_TOP.
            val isTokenInvalid =
                SPHandle.getInstance(context, "sp_user_login")
                    .getBoolean("user_login_is_from_token_invalid", false)
            if (isTokenInvalid) {
                ModuleManager.start(
                    context, "module.action.app.home",
                    null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            view.finish()
        }
    }

    fun getLoginLocale() = LoginLocaleSource.currentLocale()

    /**
     * Type mapping: 7 hands the code back to the view, 8 binds a new mobile in the WeChat bind
     * scene, 1 changes the mobile, 2 binds the mobile, and any other value (for example the
     * default 0) performs code login.
     */
    override fun verifyCode(verCode: String?, encryptUid: String?, needRebindMobile: String?, type: Int) {
        when (type) {
            7 -> view.onWeChatCode(verCode)
            8 -> newChangeBindMobileImpl.bindNewMobileWithCode(phone, verCode, encryptUid, true, "appWechatBindPhoneNumber", null, null)
            1 -> {
                changeBindMobileImpl.changeMobileWithCode(phone, verCode, true)
            }
            2 -> {
                changeBindMobileImpl.bindMobileWithCode(phone, verCode)
            }
            else -> login(verCode)
        }
    }

    /**
     * The request's mobile is taken from the phone property; the result callbacks route success to
     * handleLoginSuccess and failure to handleWeChatLoginFail.
     */
    override fun weChatLogin(wechatInfoToken: String?, mobile: String?, verCode: String?) {
        weChatLoginPresenterImpl.loginWithWeChat(
            WeChatLoginAction(
                wechatInfoToken = wechatInfoToken,
                mobile = phone,
                code = verCode
            ).apply { locale = getLoginLocale() },
            object : WeChatLoginPresenter.WeChatLoginResult {
                override fun ubtBeforeLogin() {
                    UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
                }

                override fun ubtAfterLogin(resp: HiResponse<LoginInfo>?) {
                    UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "微信登录", resp?.isSuccess.toString(), resp?.code.toString(),
                        resp?.msg, loginDuration = UserLoginUbt.getLoginDuration())
                }

                // A failure with no response object is dropped without any message.
                override fun failure(resp: HiResponse<LoginInfo>?) {
                    resp ?: return
                    handleWeChatLoginFail(resp.data, resp.code, resp.msg, verCode)
                }

                override fun succeed(resp: HiResponse<LoginInfo>?) {
                    handleLoginSuccess(resp?.data)
                }
            })
    }

    /**
     * Opens the configured help page, or NO_CAPTCHA_URL when the config returns null.
     */
    override fun codeNotReceived() {
        val url = noCaptchaUrl
        if (url == null) {
            WebStarter.create(context)
                .setUrl(NO_CAPTCHA_URL)
                .start()
        } else {
            WebStarter.create(context)
                .setUrl(url)
                .start()
        }
    }

    /**
     * Null data does nothing; otherwise phone is stamped onto the data, a first login records the
     * signup events, and logoutThenLogin hands off to the success listener set in init.
     */
    fun handleLoginSuccess(data: LoginInfo?) {
        if (data != null) {
            data.mobile = phone
            if (data.isUserFirstLogin) {
                UbtUtil.addPlatformCustomEvent("signup", null)
                UserUtils.trackUserEvent(context, EmptyUtils.nullToEmpty(data.guid), "__register")
            }
            iLoginCheck.logoutThenLogin(1, data)
        }
    }

    /**
     * Code login failures: 6005 starts identity verification with the returned authUrl and
     * authToken, -10001 shows a network-verification message, 99 is silently ignored, and any
     * other code shows a dialog and uploads the error.
     */
    fun handleLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            6005 -> verifyEntityThenLogin(data?.authUrl, data?.authToken, phone, verCode)
            -10001 ->
                view.showMessage(
                        UserI18n.getLocalizedText(
                                context,
                                getLoginLocale(),
                                "login.error_network_verification",
                                R.string.user_str_network_error
                ))
            99 -> {
            }
            else -> {
                onFailed(code, msg)
                UserUtils.uploadLoginError(context, code, msg, 0, "短信验证码环节失败")
            }
        }
    }

    /**
     * Logs in with the token that identity verification returned. A failure goes back through
     * handleLoginFail, so another 6005 starts verification again. A response that is neither a
     * success nor an API failure only hides the loading view.
     */
    fun loginByEntityVerifyToken(authToken: String, verCode: String?) {
        view.showLoading(
                UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.loading_logging_in",
                        R.string.login_wait_info
        ))
        coroutine.launch {
            val response = UserEntityVerifyInterceptor.verifyLogin(authToken, context)
            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFail(response.data, response.code, response.msg, verCode)
            }
        }
    }

    /**
     * Both the URL and the token must be non-empty; otherwise a generic login-failed message is
     * shown and no verification starts.
     */
    fun verifyEntityThenLogin(
            url: String?,
            authToken: String?,
            phoneNum: String?,
            verCode: String?
    ) {
        val authUrl = url
        val token = authToken
        if (authUrl.isNullOrEmpty() || token.isNullOrEmpty()) {
            view.showMessage(
                    UserI18n.getLocalizedText(
                            context,
                            getLoginLocale(),
                            "login.error_login_failed",
                            R.string.login_quick_login_fail
                    )
            )
            return
        }

        UserEntityVerifyInterceptor.verifyIdentity(
                context, authUrl, token, phoneNum,
                {
                    // The success callback supplies the verification token that is used for the
                    // follow-up login.
                    loginByEntityVerifyToken(it, verCode)
                },
                {
                    view.showMessage(
                            UserI18n.getLocalizedText(
                                    context,
                                    getLoginLocale(),
                                    "login.error_account_verify_failed",
                                    R.string.user_string_account_verify_fail
                    ))
                }
        )
    }

    /**
     * Differs from handleLoginFail in two ways: 100 returns to the login screen when the view is a
     * live Activity, and other codes show the dialog and also close this view.
     */
    fun handleWeChatLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            6005 -> verifyEntityThenLogin(data?.authUrl, data?.authToken, phone, verCode)
            99 -> {
            }
            100 -> {
                // When the view is not an Activity, code 100 does nothing.
                val activity = view as? Activity ?: return
                if (!activity.isDestroyed && !activity.isFinishing) {
                    msg?.let { view.showError(it) }
                    LoginActivity.startLogin(activity)
                }
            }
            else -> {
                onFailed(code, msg)
                view.finish()
            }
        }
    }

    /**
     * The login action comes from the init config. A null or blank verificationCodeLoginAction
     * (for example "  ", which trims to empty) uses the auth client with "user.account.login", and
     * any other value uses the net client with that configured action.
     */
    fun login(verCode: String?) {
        view.showLoading(
                UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.loading_logging_in",
                        R.string.login_wait_info
        ))
        coroutine.launch {
            val authCode = UserModuleConfigInstance.getInitConfig()?.verificationCodeLoginAction
            val isUseDefault = TextUtils.isEmpty(authCode?.trim())
            val call = if (isUseDefault) {
                UserAuthClient.createService(LoginService::class.java)
                    .login(LoginAction(phone, verCode, AppUtils.getDeviceId(context)).apply {
                        action = "user.account.login"
                        ssid = UserUtils.getSsid(context)
                        locale = getLoginLocale()
                    })
            } else {
                UserNetClient.createService(LoginService::class.java)
                    .login(LoginAction(phone, verCode, AppUtils.getDeviceId(context)).apply {
                        this.action = authCode
                        ssid = UserUtils.getSsid(context)
                        locale = getLoginLocale()
                    })
            }
            // Awaited inside the coroutine, so hideLoading and the result handling run only after
            // the call completes.
            val response = call.await()
            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFail(response.data, response.code, response.msg, verCode)
            }
            // The result is tracked for every response, failures included, after it has been
            // handled.
            UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.loginGuid,
                    "短信验证码登录",
                    response.isSuccess.toString(),
                    response.code.toString(),
                    response.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
            )
        }
    }

    /**
     * Touching changeBindMobileImpl here creates it through lazy if it was never used, so that it
     * can be destroyed.
     */
    override fun onDestroy() {
        super<AbstractPresenter>.onDestroy()
        changeBindMobileImpl.onDestroy()
    }

    /**
     * Always hides loading, but an empty message shows no dialog. Confirming clears the input.
     */
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) return
        val builder = EasyBikeDialog.Builder(context).setTitle(msg)
            .setConfirmButton(
                UserI18n.getLocalizedText(context, getLoginLocale(), "login.dialog_ok", R.string.fine)
            ) { dialog, which ->
                view.clearInput()
                dialog.dismiss()
            }
        // When the previous dialog is still showing, the newly built one is discarded, so rapid
        // failures show only one dialog.
        val lastDialog = dialog
        if (lastDialog?.isShowing == true) {
            return
        }
        dialog = builder.create()
        dialog?.show()
    }

    /**
     * The action carries phone and the current locale; the captcha is shown only when both
     * conditions hold, otherwise the code is sent directly.
     */
    override fun sendVoiceCode() {
        val activity = context as? Activity
        val action = VoiceVerificationCodeAction(phone).apply {
            locale = getLoginLocale()
        }
        if (activity != null
            && UserLoginGreyUtils.isLoginGreyAllowed(context)){
            HelloGeeCaptcha(activity).showCaptchaWithScene(
                "cn_s2001", object : GeetestSwipeCaptchaListener {

                // The captcha challenge is attached to the action so the send request carries the
                // proof of the swipe.
                override fun onSuccess(captchaResult: CaptchaResult) {
                    action.challenge = captchaResult.challenge
                    sendVoiceCodeAfterSwipe(action)
                }

                // A failed captcha shows a message and sends no code.
                override fun onFail(code: Int, msg: String?, captchaResult: CaptchaResult?) {
                    view.showMessage(
                        UserI18n.getLocalizedText(
                            context,
                            getLoginLocale(),
                            "login.error_captcha_verify_failed",
                            R.string.user_login_captcha_verify_failed
                        )
                    )
                }
            }
            )
        } else {
            sendVoiceCodeAfterSwipe(action)
        }
    }

    /**
     * Success shows a "sent" toast and starts the view's countdown. An API failure shows the
     * server message when it is non-empty and uploads the error only when fromType is 3.
     */
    fun sendVoiceCodeAfterSwipe(verAction: VoiceVerificationCodeAction) {
        view.showLoading(
                UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.loading",
                        R.string.loading_msg
                )
        )
        coroutine.launch {
            val response = UserNetClient.createService(LoginService::class.java)
                .sendVoiceVerificationCode(verAction)
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(
                        UserI18n.getLocalizedText(
                                context,
                                getLoginLocale(),
                                "login.toast_voice_code_sent",
                                R.string.get_voice_vercode_success
                        )
                )
                view.startCountDown()
            } else if (response.isApiFailed) {
                if (fromType == 3) {
                    UserUtils.uploadLoginError(context, response.code, response.msg, 0, "语音验证码环节失败")
                }
                if (!TextUtils.isEmpty(response.msg)) {
                    view.showMessage(response.msg)
                }
            }
        }
    }

}
