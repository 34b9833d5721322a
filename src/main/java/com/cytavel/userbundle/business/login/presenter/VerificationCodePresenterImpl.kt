/*
 * Drives the SMS verification-code screen: it sends and resends codes behind swipe or image
 * captchas, offers a voice code, and turns the entered code into a login, an account binding or a
 * WeChat or Alipay login, depending on the entry mode. The entry mode is held in from (one of the
 * FORM_* constants). It picks scene ids, the logoutThenLogin type and whether errors are uploaded,
 * while onCodeInputFinished dispatches on its own fromType argument. Network calls run in the
 * presenter's coroutine and end in handleLoginSuccess or in one of three handle*Fail methods,
 * which map server codes to view actions. Send callbacks compare the identity key captured when
 * the request started with activeSendIdentityKey, which onDestroy clears, so replies for a
 * non-null key that arrive after teardown are dropped.
 */
package com.cytavel.userbundle.business.login.presenter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * Implements the screen's presenter contract and also listens for image-captcha events. from
 * defaults to 0, which matches no FORM_* constant, so such an instance takes every else branch:
 * SMS scene 1, scene id cn_s2001, logoutThenLogin type 1, and no error uploads.
 */
class VerificationCodePresenterImpl
(
    context: Context,
    val view: VerificationCodePresenter.View,
    private val sendCodeContext: SendCodeContext,
    private var from: Int = 0
) : AbstractPresenter(context, view),
    VerificationCodePresenter,
    IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    // Holds the dialog opened by onFailed, so a new message is not stacked on one that is still
    // showing.
    private var loginNoticeDialog: EasyBikeDialog? = null
    // Created on the first send-limit error and reused afterwards; see showSendCodeLimitDialog.
    private var sendCodeLimitDialog: EasyBikeDialog? = null

    // Constructor for callers that have only a phone number; it wraps the number in a
    // SendCodeContext and delegates.
    constructor(context: Context, view: VerificationCodePresenter.View, phone: String, from: Int = 0) : this(
        context,
        view,
        SendCodeContext(phone),
        from
    )

    // Help URL for the code-not-received page. It stays empty until initDynamicConfig fills it,
    // and only codeNotReceived calls that method.
    private var notReceivedCode: String = ""

    // Read again on every access, so messages follow a locale change, whereas alLoginImpl and
    // swipeCaptchaManager capture the value once, when they are first created.
    private val currentLocale: String
        get() = LoginLocaleSource.currentLocale()

    // Maps the entry mode to the numeric SMS scene sent by checkSwipeCaptcha and
    // resendVerificationCode. Bind-new-phone in both bind flows and the WeChat and Alipay unbind
    // modes give 5; everything else gives 1. Example: from = FORM_LOGIN (3) gives 1, and from =
    // FORM_AL_UNBIND (9) gives 5.
    private fun currentSmsScene(): Int {
        return if (from == FORM_CONFIRM_PHONE_BIND_NEW_PHONE
            || from == FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE
            || from == FORM_WE_CHAT_UNBIND
            || from == FORM_AL_UNBIND
        ) {
            5
        } else {
            1
        }
    }

    // Declared lazy, but it is created during construction, because init registers its success
    // listener. handleLoginSuccess feeds it logoutThenLogin calls.
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view)
    }
    // Source tag set by initLoginParams and forwarded to sendSmsCode and to the captcha click
    // events; it is empty until then.
    private var source: String = ""
    // Phone number used for login, voice code, WeChat and bind requests, fixed at construction
    // from sendCodeContext.mobile.
    private val phone = sendCodeContext.mobile
    // The helpers below are lazy, so each is built only when its flow is first used.
    private val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(
            context,
            view
        )
    }

    private val alLoginImpl: AlLoginImpl by lazy {
        AlLoginImpl(
            context,
            view,
            currentLocale
        )
    }
    private val changeBindMobileImpl: ChangeBindMobileImpl by lazy {
        ChangeBindMobileImpl(
            context,
            view
        )
    }
    private val newChangeBindMobileImpl: NewChangeBindMobileImpl by lazy {
        NewChangeBindMobileImpl(
            context,
            view
        )
    }
    private val captchaImpl: CaptchaImpl by lazy {
        CaptchaImpl(
            context,
            view
        )
    }
    // Requests and checks swipe captchas and sends SMS codes. It shares the presenter's coroutine
    // and keeps the locale that was current at first use.
    private val swipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine,currentLocale)
    }

    // Requires context to be a BaseActivity; otherwise the cast throws on first access.
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(
            context as BaseActivity,
            FingerPrintHelper.getFingerPrint(context)
        )
    }
    // Key of the send session whose replies are still accepted. It starts as the context's key and
    // is set to null in onDestroy. isCurrentSendSession requires it to equal the key captured when
    // a request started.
    private var activeSendIdentityKey: String? = sendCodeContext.identityKey

    // Runs when the login check reports success after logoutThenLogin. It closes every login-stack
    // screen and reopens home in a cleared task, but only when the stored token-invalid flag is
    // true. It then finishes this screen.
    init {
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (SPHandle.getInstance(context, "sp_user_login")
                    .getBoolean(
                        "user_login_is_from_token_invalid", false)
            ) {
                ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            view.finish()
        }
    }

    // Fetches swipe-captcha images for the given context, and both callbacks first drop replies
    // from a stale session. On success, the loading view gives way to the captcha. Error -9999
    // starts the countdown and falls back to the image-captcha send with no captcha answer. Errors
    // 105 and 116 close the captcha and show the send-limit dialog. Any other code shows the
    // server message.
    private fun getSwipeCaptcha(sendCodeContext: SendCodeContext) {
        val requestIdentityKey = sendCodeContext.identityKey
        swipeCaptchaManager.requestSwipeCaptcha(
            sendCodeContext.mobile,
            { background, slider, locationY ->
                if (!isCurrentSendSession(requestIdentityKey)) return@requestSwipeCaptcha
                view.hideLoading()
                view.showCaptcha(background, slider, locationY)
            },
            { errCode, errMsg ->
                if (!isCurrentSendSession(requestIdentityKey)) return@requestSwipeCaptcha
                when (errCode) {
                    -9999 -> {
                        view.startCountDown()
                        initSendCaptcha(sendCodeContext, null)
                    }
                    105, 116 -> {
                        view.hideLoading()
                        view.dismissCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    else -> {
                        view.showMessage(errMsg)
                        view.hideLoading()
                    }
                }
            }
        )
    }

    // Failure handler for Alipay login. It shares the -10001, 6005, 107 and 99 branches with
    // handleLoginFail, but its own branches record no fail click. It adds 50010, which returns
    // RESULT_OK and finishes the screen, and 50007, which shows the message and reopens the login
    // screen. Other codes go to onFailed.
    private fun handleAlLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            -10001 -> {
                hideLoadingView()
                view.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.error_network_verification",
                        R.string.user_str_network_error
                    )
                )
            }
            // Continues into identity verification with the auth URL and token from the response;
            // if that check passes, verifyCodeLogin logs in again with a new token.
            6005 -> {
                // 需要进行实名/人脸认证
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }
            50010 -> {
                hideLoadingView()
                if (!TextUtils.isEmpty(msg)) {
                    view.showMessage(msg)
                }
                view.setResult(Activity.RESULT_OK)
                view.finish()

            }
            50007 -> {
                hideLoadingView()
                if (!TextUtils.isEmpty(msg)) {
                    view.showMessage(msg)
                }
                if(context!=null){
                    LoginActivity.startLogin(context)
                }

            }
            // For ERROR_VERIFICATION_CODE (107), the input is cleared for retyping, and the
            // network-error text stands in when the server sends no message.
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearInput()
                var msgExt = msg
                // 无提示信息时使用默认文案
                if (TextUtils.isEmpty(msgExt)) {
                    msgExt =
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_network_verification",
                            R.string.user_str_network_error
                        )
                }
                view.showMessage(msgExt)
            }
            // Code 99 only hides the loading view and shows nothing.
            99 -> {
                hideLoadingView()
            }
            else -> {
                onFailed(code, msg)
            }
        }
    }

    // Failure handler for the SMS-code login and for the login that follows identity verification.
    // The -10001, 107 and unlisted-code branches record a fail click via trackFailEvent; 99 and
    // 6005 do not. Unlisted codes also go to onFailed and are uploaded as login errors with this
    // stage's label.
    internal fun handleLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            -10001 -> {
                hideLoadingView()
                view.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.error_network_verification",
                        R.string.user_str_network_error
                    )
                )
                trackFailEvent()
            }
            6005 -> {
                // 需要进行实名/人脸认证
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearInput()
                var msgExt = msg
                // 无提示信息时使用默认文案
                if (TextUtils.isEmpty(msgExt)) {
                    msgExt =
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_network_verification",
                            R.string.user_str_network_error
                        )
                }
                view.showMessage(msgExt)
                trackFailEvent()
            }
            99 -> {
                hideLoadingView()
            }
            else -> {
                onFailed(code, msg)
                UserUtils.uploadLoginError(
                    context,
                    code,
                    msg,
                    0,
                    "短信验证码环节失败"
                )
                trackFailEvent()
            }
        }
    }

    // Every login path in this presenter ends here on success: SMS, post-verification, WeChat and
    // Alipay. It stamps the presenter's phone onto the result and fires the attribution and signup
    // events only for first-time users. It then calls logoutThenLogin with a type chosen by from:
    // 4 for WeChat login or unbind, 2 for Alipay token error or unbind, and 1 otherwise. Example:
    // from = FORM_AL_UNBIND (9) gives type 2.
    internal fun handleLoginSuccess(data: LoginInfo) {
        data.mobile = phone
        if (data.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", data.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackUserEvent(
                context,
                EmptyUtils.nullToEmpty(data.guid),
                "__register"
            )
        }
        when (from) {
            FORM_WE_CHAT_LOGIN, FORM_WE_CHAT_UNBIND -> {
                iLoginCheck.logoutThenLogin(4, data)
            }
            FORM_AL_TOKEN_ERROR, FORM_AL_UNBIND -> {
                iLoginCheck.logoutThenLogin(2, data)

            }
            else -> {
                iLoginCheck.logoutThenLogin(1, data)
            }
        }
        UserUbtUtil.trackModuleClick(
            "usr",
            PAGE_ID_VERIFICATION_CODE,
            MODULE_ID_VERIFICATION_CODE_SUCCESS
        )
    }

    // Failure handler for WeChat login. It follows handleAlLoginFail, but has code 100 in place of
    // 50010 and 50007.
    private fun handleWeChatLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            -10001 -> {
                hideLoadingView()
                view.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.error_network_verification",
                        R.string.user_str_network_error
                    )
                )
            }
            6005 -> { // 需要进行实名/人脸认证
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }

            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearInput()

                var msgExt = msg
                // 无提示信息时使用默认文案
                if (TextUtils.isEmpty(msgExt)) {
                    msgExt =
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_network_verification",
                            R.string.user_str_network_error
                        )
                }
                view.showMessage(msgExt)
            }
            99 -> {
                hideLoadingView()
            }
            // Code 100 needs a live Activity as the view. If the view is not an Activity, or it is
            // finishing or destroyed, nothing happens. Otherwise any message is shown and the
            // login screen is reopened.
            ERROR_CODE_100 -> {
                val activity = view as? Activity ?: return
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                if (msg != null) {
                    view.showError(msg)
                }
                LoginActivity.startLogin(activity)
            }
            else -> {
                onFailed(code, msg)
            }
        }
    }

    // Reads the help URL from the config center's Platform module under user_no_captcha_url, and
    // uses NATIVE_URL when no value is set.
    private fun initDynamicConfig() {
        notReceivedCode = ConfigCenterManager.getInstance()
            .getModuleConfig(CACHE_MODEL_CODE)
            .getString(
                NATIVE_CODE,
                NATIVE_URL
            )
            .toString()
    }

    // Sends the code through the image-captcha path, which the swipe flow falls back to on -9999.
    // The mode argument is 4 when from is FORM_LOGIN and from itself otherwise: from = 3 passes 4,
    // and from = 7 passes 7. Each callback first drops replies from a stale session.
    private fun initSendCaptcha(sendCodeContext: SendCodeContext, captcha: String?) {
        val requestIdentityKey = sendCodeContext.identityKey
        captchaImpl.sendCaptcha(
            "1",
            sendCodeContext.mobile,
            sendCodeContext.areaCode,
            captcha,
            if (from == FORM_LOGIN)
                4
            else
                from,
            object : ICaptchaCallback {

                override fun onSendCaptchaFail(errCode: Int, msg: String) {
                    if (!isCurrentSendSession(requestIdentityKey)) return
                    // Error 115 opens the voice-code screen with 3 and closes this one. Any other
                    // error asks the view to allow a resend and, in login mode only, uploads the
                    // error.
                    if (errCode == 115) {
                        VoiceCodeActivity.launch(
                            context,
                            sendCodeContext.mobile,
                            3
                        )
                        view.finish()
                    } else {
                        view.onResendRequested()
                        if (from == FORM_LOGIN) UserUtils.uploadLoginError(
                            context,
                            errCode,
                            msg,
                            0,
                            "图形验证码验证环节失败"
                        )
                    }
                }

                // A wrong image-captcha answer is only uploaded, and only in login mode.
                override fun onInputCaptchaError() {
                    if (!isCurrentSendSession(requestIdentityKey)) return
                    if (from == FORM_LOGIN) UserUtils.uploadLoginError(
                        context,
                        null,
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_captcha_image_wrong",
                            R.string.captcha_image_error
                        ),
                        0,
                        "图形验证码验证环节失败"
                    )
                }

                override fun onCaptchaSuccess(captchaView: ImageCaptchaLoginView) {
                    if (!isCurrentSendSession(requestIdentityKey)) return
                }
            }
        )
    }

    // True only when the key captured for a request equals both the active key and the context's
    // current key. Once onDestroy nulls the active key, a non-null captured key fails the check,
    // and so does a changed key on sendCodeContext. If the key is null, all three values match and
    // the reply is still handled.
    private fun isCurrentSendSession(identityKey: String?): Boolean {
        return activeSendIdentityKey == identityKey &&
            sendCodeContext.identityKey == identityKey
    }

    // Completes login after identity verification, using the token returned by verifyIdentity. It
    // awaits the verify-login call, then routes to handleLoginSuccess or handleLoginFail. A
    // response that is neither a success nor an API failure only hides loading. The result is
    // reported under the SMS login type in every case.
    private fun newEntityVerifyCodeLogin(token: String, verCode: String?) {
        view.showLoading(
            UserI18n.getLocalizedText(
                context,
                currentLocale,
                "login.loading_logging_in",
                R.string.login_wait_info
            )
        )
        coroutine.launch {
            val response: HiResponse<LoginInfo> =
                UserEntityVerifyInterceptor.verifyLogin(token, context)
            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFail(
                    response.data,
                    response.code,
                    response.msg,
                    verCode
                )
            }

            UserLoginUbt.getLoginDuration().apply {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.loginGuid,
                    "短信验证码登录",
                    response.isSuccess.toString(),
                    response.code.toString(),
                    response.msg,
                    loginDuration = this
                )
            }
        }
    }

    /**
     * 错误弹框点击后清空输入框
     */
    private fun onFailed_dismissWithClear(it: DialogInterface) {
        view.clearInput()
        it.dismiss()
    }

    /**
     * 发送语音验证码
     */
    internal fun sendVoiceCodeAfterSwipe(voiceVerificationCodeAction: VoiceVerificationCodeAction) {
        // Sends the voice code and reports success with a toast. An API failure shows the server
        // message and, in login mode, is uploaded. sendVoiceCode calls this with or without a
        // captcha challenge on the action.
        view.showLoading(
            UserI18n.getLocalizedText(
                context,
                currentLocale,
                "login.loading",
                R.string.loading_msg
            )
        )
        coroutine.launch {
            val response = UserNetClient.create(LoginService::class.java)
                .sendVoiceVerificationCode(voiceVerificationCodeAction).await()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.toast_voice_code_sent",
                        R.string.get_voice_vercode_success
                    )
                )
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
                if (from == FORM_LOGIN) UserUtils.uploadLoginError(
                    context,
                    response.code,
                    response.msg,
                    0,
                    "语音验证码环节失败"
                )
            }
        }
    }

    // Builds the send-limit dialog once and reuses it. It is shown only when it is not already
    // visible, so repeated 105 or 116 errors do not stack dialogs.
    private fun showSendCodeLimitDialog(mContext: Context) {
        if (sendCodeLimitDialog == null) {
            sendCodeLimitDialog = EasyBikeDialog.Builder(context)
                .setTitle(
                    UserI18n.getLocalizedText(
                        mContext,
                        currentLocale,
                        "login.error_swipe_captcha_limit",
                        R.string.swipe_captcha_limit_tips
                    )
                )
                .setConfirmButton(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.dialog_confirm",
                        R.string.confirm
                    )
                ) { dialogInterface, action ->
                    dialogInterface.dismiss()

                }.create()
        }
        sendCodeLimitDialog?.run {
            if (!isShowing)
                show()
        }
    }

    // Shows the gateway swipe captcha for the phone and, on success, logs in with the given code.
    // On failure, code 2000 swaps in a localized message and code 2001 also clears the input.
    // Every failure is shown and tracked.
    private fun showSwipeCaptchaByGateWay(verCode: String?) {
        helloSwipeCaptcha.show(
            phone,
            object : OnSwipeCaptchaListener {
                override fun onFail(code: Int, msg: String?) {
                    var newMsg = msg
                    if (code == 2000) {
                        newMsg = UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_swipe_captcha_request_failed",
                            R.string.swipe_captcha_request_error
                        )
                    }
                    if (code == 2001) { //清空验证码输入框
                        view.clearInput()
                    }
                    view.showMessage(newMsg)
                    trackFailEvent()
                }

                override fun onSuccess() {
                    // 滑动验证码进行登录
                    login(verCode)
                }
            }
        )
    }

    private fun trackFailEvent() {
        UserUbtUtil.trackModuleClick(
            "usr",
            PAGE_ID_VERIFICATION_CODE,
            MODULE_ID_VERIFICATION_CODE_FAIL
        )
    }

    /**
     * 验证码登录环节触发人脸识别流程
     */
    private fun verifyCodeLogin(url: String?, authToken: String?, phoneNum: String, verCode: String?) {
        // Needs both a non-empty URL and a non-empty token; without them the attempt ends with a
        // generic login-failed message. A successful verification passes a new token to
        // newEntityVerifyCodeLogin. A failed one shows a verify-failed message. Both failure paths
        // record a fail click.
        if (!url.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            UserEntityVerifyInterceptor.verifyIdentity(
                context,
                url,
                authToken,
                phoneNum,
                { newToken ->
                    newEntityVerifyCodeLogin(newToken, verCode)
                },
                {
                    hideLoadingView()
                    view.showMessage(
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.error_account_verify_failed",
                            R.string.user_string_account_verify_fail
                        )
                    )
                    trackFailEvent()
                }
            )
        } else {
            hideLoadingView()
            view.showMessage(
                UserI18n.getLocalizedText(
                    context,
                    currentLocale,
                    "login.error_login_failed",
                    R.string.login_quick_login_fail
                )
            )
            trackFailEvent()
        }
    }

    override fun alLogin(aliPayUserInfoToken: String?, mobile: String?, code: String?) {

        // Builds the Alipay request with the app version and copies in only the non-null
        // arguments, so a null argument leaves the action's own value. code serves as the SMS code
        // in the request and as verCode if verification follows.
        val loginAction = LoginAuthAction("", AppUtils.getVersionName(context), "")
        loginAction.locale = currentLocale
        if (aliPayUserInfoToken != null) loginAction.aliPayUserInfoToken = aliPayUserInfoToken
        if (code != null) loginAction.smsCode = code
        if (mobile != null) loginAction.mobile = mobile

        // alLoginImpl runs the request and calls back around it. Exposure is tracked before login.
        // Success goes to handleLoginSuccess and failure to handleAlLoginFail, where a null
        // response is ignored. The result is reported after login.
        alLoginImpl.loginWithAliPay(loginAction, object : AlLoginI.AlLoginResult {
            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "支付宝登录")
            }

            override fun succeed(resp: HiResponse<LoginInfo>?) {
                resp?.let {
                    handleLoginSuccess(it.data)
                }
            }

            override fun failure(resp: HiResponse<LoginInfo>?) {
                if (resp?.code == null) return
                handleAlLoginFail(resp.data, resp.code, resp.msg, code)
            }

            override fun ubtAfterLogin(resp: HiResponse<LoginInfo>?) {

                UserLoginUbt.getLoginDuration().apply {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        "支付宝登录",
                        resp?.isSuccess.toString(),
                        resp?.code.toString(),
                        resp?.msg,
                        loginDuration = this
                    )
                }
            }
        })
    }

    // Verifies the swipe position against the current send context, checking the network first so
    // an offline user gets a message and a closed captcha at once. On success, the countdown
    // starts, a code-sent toast appears and the captcha closes.
    override fun checkSwipeCaptcha(xOffset: Int) {
        val requestIdentityKey = sendCodeContext.identityKey
        if (NetUtils.isNetworkAvailable(context)) {
            swipeCaptchaManager.checkSwipeCaptcha(sendCodeContext, xOffset, currentSmsScene(), {
                if (!isCurrentSendSession(requestIdentityKey)) return@checkSwipeCaptcha
                view.startCountDown()
                view.showMessage(
                    UserI18n.getLocalizedText(
                        context,
                        currentLocale,
                        "login.toast_code_sent",
                        R.string.get_vercode_success
                    )
                )
                view.dismissCaptcha()
            }, { errCode, errMsg ->
                if (!isCurrentSendSession(requestIdentityKey)) return@checkSwipeCaptcha
                view.hideLoading()
                when (errCode) {
                    // Here 107 keeps the captcha open and marks it as wrong, so the user can slide
                    // again; the other branches close the captcha or leave the screen.
                    ERROR_VERIFICATION_CODE -> {
                        view.showCaptchaError(
                            true,
                            UserI18n.getLocalizedText(
                                context,
                                currentLocale,
                                "login.error_swipe_captcha_check_failed",
                                R.string.swipe_captcha_check_error
                            )
                        )
                    }
                    105,116 -> {
                        view.dismissCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    115 -> {
                        VoiceCodeActivity.launch(
                            context,
                            phone,
                            3
                        )
                        view.finish()
                    }
                    else -> {
                        view.showMessage(errMsg)
                        view.dismissCaptcha()
                    }
                }
            })
        } else {
            view.showMessage(
                UserI18n.getLocalizedText(
                    context,
                    currentLocale,
                    "login.error_request_failed",
                    R.string.user_mine_request_error
                )
            )
            view.hideLoading()
            view.dismissCaptcha()
        }
    }

    // Opens the code-not-received help page. The cached URL is only compared with the config value
    // and rewritten when missing or different, so the page opened is the config value (or
    // NATIVE_URL). A non-empty captchaHelpUrl in the init config overrides it.
    override fun codeNotReceived() {
        var toUrl: String? = HelloCache.getString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, null)
        initDynamicConfig()
        if (toUrl == null || toUrl != notReceivedCode) {
            toUrl = notReceivedCode
            HelloCache.putString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, toUrl)
        }
        if (UserModuleConfigInstance.getInitConfig()?.captchaHelpUrl?.isNotEmpty() == true) {
            toUrl = UserModuleConfigInstance.getInitConfig()?.captchaHelpUrl
        }
        WebStarter.create(context).setUrl(toUrl).start()
    }

    // A null source keeps the previous value.
    override fun initLoginParams(source: String?) {
        if (source != null) {
            this.source = source
        }
    }

    // Logs in with the phone and the entered code. A non-blank verificationCodeLoginAction from
    // the init config is sent through UserNetClient; otherwise the user.account.login action goes
    // through UserAuthClient. Example: a configured action of two spaces trims to empty and takes
    // the default path. The tracked action name follows the same rule.
    fun login(verCode: String?) {
        view.showLoading(
            UserI18n.getLocalizedText(
                context,
                currentLocale,
                "login.loading_logging_in",
                R.string.login_wait_info
            )
        )
        coroutine.launch {
            UserLoginUbt.userModuleExpose(context, loginType = "短信验证码登录")
            val loginAction = UserModuleConfigInstance.getInitConfig()?.verificationCodeLoginAction
            val response: HiResponse<LoginInfo> =
                if (!loginAction?.trim().isNullOrEmpty()) {
                    UserNetClient.create(LoginService::class.java).login(
                        LoginAction(
                            phone,
                            verCode,
                            AppUtils.getVersionName(context)
                        ).apply {
                            action = loginAction
                            ssid = UserUtils.getSsid(context)
                            intlAreaCode = sendCodeContext.areaCode
                            locale = currentLocale
                        }).await()
                } else {
                    UserAuthClient.create(LoginService::class.java).login(
                        LoginAction(
                            phone,
                            verCode,
                            AppUtils.getVersionName(context)
                        ).apply {
                            action = "user.account.login"
                            ssid = UserUtils.getSsid(context)
                            intlAreaCode = sendCodeContext.areaCode
                            locale = currentLocale
                        }).await()
                }
            // Reports the API result before the view is touched, and passes whether the code was
            // -10001 as a separate flag.
            LoginFullChainTrackHelper.trackApiResult(
                context,
                "phoneSMSLogin",
                "手机验证码登录",
                response.code,
                response.msg,
                response.isSuccess,
                response.code == -10001,
                loginAction?.trim().let { if (it.isNullOrEmpty()) "user.account.login" else it }
            )
            view.hideLoading()
            // A response that is neither a success nor an API failure only hides loading, and is
            // still reported below.
            if (response.isSuccess) {
                handleLoginSuccess(response.data)
            } else if (response.isApiFailed) {
                handleLoginFail(
                    response.data,
                    response.code,
                    response.msg,
                    verCode
                )

            }
            UserLoginUbt.getLoginDuration().apply {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.loginGuid,
                    "短信验证码登录",
                    response.isSuccess.toString(),
                    response.code.toString(),
                    response.msg,
                    loginDuration = this
                )
            }

        }
    }

    override fun onCaptchaClose() {
        captchaImpl.onCaptchaClose()
    }

    // Refresh failures are uploaded only in login mode; success does nothing here.
    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onFailed(errCode: Int, msg: String) {
                if (from == FORM_LOGIN) UserUtils.uploadLoginError(
                    context,
                    errCode,
                    msg,
                    0,
                    "图形验证码验证环节失败"
                )
            }

            override fun onSuccess() {

            }

        })
    }

    // Overload without an Alipay user id. It passes null, which only the FORM_AL_UNBIND branch
    // uses.
    fun onCodeInputFinished(code: String?, encryptUid: String?, helloMobile: String?, aliMobile: String?, fromType: Int) {
        onCodeInputFinished(code, encryptUid, helloMobile, aliMobile, fromType, null)
    }

    /**
     * 输入完短信验证码以后，按来源类型分发处理
     */
    override fun onCodeInputFinished(
        code: String?,
        encryptUid: String?,
        helloMobile: String?,
        aliMobile: String?,
        fromType: Int,
        alipayUserId: String?
    ) {
        // Dispatches on the fromType argument, not on the from field, even though the scene, the
        // logoutThenLogin type and the error uploads read from. Bind modes go to the change-bind
        // helpers. WeChat login and Alipay token error hand the code back to the view. The two
        // unbind modes bind the phone under their own action names. FORM_LOGIN,
        // FORM_AUTHENTICATION and any other value log in by SMS code.
        when (fromType) {

            FORM_CONFIRM_PHONE_BIND_NEW_PHONE -> changeBindMobileImpl.confirmPhoneBindNewPhone(phone, code, true)
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE -> changeBindMobileImpl.confirmPhoneBindOldPhone(phone, code)

            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE -> newChangeBindMobileImpl.newConfirmPhoneBindNewPhone(
                phone,
                helloMobile,
                aliMobile,
                code,
                encryptUid,
                true
            )
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> newChangeBindMobileImpl.newConfirmPhoneBindOldPhone(
                helloMobile,
                code,
                encryptUid,
                aliMobile
            )
            FORM_WE_CHAT_LOGIN -> view.onWeChatLogin(code)
            //  解绑微信
            FORM_WE_CHAT_UNBIND -> newChangeBindMobileImpl.bindPhoneNumber(
                phone,
                code,
                encryptUid,
                true,
                "appWechatBindPhoneNumber",
                null,
                null
            )
            //  解绑支付宝
            FORM_AL_UNBIND -> newChangeBindMobileImpl.bindPhoneNumber(
                phone,
                code,
                encryptUid,
                true,
                "appAliPayBindPhoneNumber",
                null,
                alipayUserId
            )
            FORM_AL_TOKEN_ERROR -> view.onCodeLogin(code)
            else -> login(code)
        }
    }

    override fun onDestroy() {
        // Cleared first so that send callbacks still in flight are dropped. Touching the lazy
        // captchaImpl and changeBindMobileImpl below creates them if they were never used.
        activeSendIdentityKey = null
        super.onDestroy()
        captchaImpl.onDestroy()
        changeBindMobileImpl.onDestroy()
    }

    // Hides loading and shows msg in a dialog whose button clears the input; an empty message
    // shows nothing. The check inside apply returns from onFailed while the previous dialog is
    // still visible, so loginNoticeDialog keeps the old dialog and no second one appears.
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) {
            return
        }

        loginNoticeDialog = EasyBikeDialog.Builder(context)
            .setTitle(msg)
            .setConfirmButton(
                UserI18n.getLocalizedText(
                    context,
                    currentLocale,
                    "login.dialog_ok",
                    R.string.fine
                )
            ) { dialogInterface, action ->
                onFailed_dismissWithClear(dialogInterface)
            }
            .apply {
                if (loginNoticeDialog?.isShowing == true) return
            }.create()

        loginNoticeDialog?.show()


    }

    override fun onInputFinish(content: String?) {
        captchaImpl.onInputFinish(content)
    }

    // Shows loading with empty text and fetches fresh captcha images; getSwipeCaptcha hides the
    // loading view again.
    override fun refreshSwipeCaptcha() {
        view.showLoading("")
        getSwipeCaptcha(sendCodeContext)
    }

    // Resends the SMS code, with a scene id that follows from: the bind modes (1, 2, 4, 5) use
    // cn_s2003, the unbind modes (8, 9) use cn_s2002, and all others use cn_s2001. Example:
    // FORM_WE_CHAT_LOGIN (7) gives cn_s2001. The success callback loads a swipe captcha next; the
    // error callback decides by code.
    override fun resendVerificationCode() {
        val requestIdentityKey = sendCodeContext.identityKey
        val sceneId = when (from) {
            FORM_CONFIRM_PHONE_BIND_NEW_PHONE,
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE,
            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE,
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> "cn_s2003"
            FORM_WE_CHAT_UNBIND,
            FORM_AL_UNBIND -> "cn_s2002"
            else -> "cn_s2001"
        }
        swipeCaptchaManager.sendSmsCode(sendCodeContext, sceneId, currentSmsScene(), source, {
            if (!isCurrentSendSession(requestIdentityKey)) return@sendSmsCode
            view.showLoading(
                UserI18n.getLocalizedText(
                    context,
                    currentLocale,
                    "login.loading",
                    R.string.loading_msg
                )
            )
            getSwipeCaptcha(sendCodeContext)
        }, { errCode, errMsg ->
            if (!isCurrentSendSession(requestIdentityKey)) return@sendSmsCode
            when (errCode) {
                -9999 -> {
                    view.startCountDown()
                    initSendCaptcha(sendCodeContext, null)
                }
                // Code 0 in the error callback is handled as a sent code: the countdown starts and
                // a sent toast appears, with no captcha.
                0 -> {
                    view.startCountDown()
                    view.showMessage(
                        UserI18n.getLocalizedText(
                            context,
                            currentLocale,
                            "login.toast_code_sent",
                            R.string.get_vercode_success
                        )
                    )
                }
                115 -> {
                    VoiceCodeActivity.launch(context, phone, 3)
                    view.finish()
                }
                105 ,116 -> {
                    view.hideLoading()
                    view.dismissCaptcha()
                    showSendCodeLimitDialog(context)
                }
                else -> {
                    view.showMessage(errMsg)
                    view.hideLoading()
                }
            }
        })
    }

    /**
     * 发送语音验证码
     */
    override fun sendVoiceCode() {
        // With an Activity context and the grey switch on, a captcha with scene cn_s2001 must pass
        // first, and its challenge is attached to the voice request. Otherwise the request is sent
        // at once. The click event marks the path as 1 for captcha and 2 for direct.
        val activity = context as? Activity
        val voiceCodeAction = VoiceVerificationCodeAction(phone)
        voiceCodeAction.locale = currentLocale
        if (activity != null && UserLoginGreyUtils.isLoginGreyAllowed(context)) {
            // A new captcha object is made on each call; this local shadows the helloSwipeCaptcha
            // field.
            val helloSwipeCaptcha = HelloGeeCaptcha(activity)
            helloSwipeCaptcha.showCaptchaWithScene(
                "cn_s2001",
                object : GeetestSwipeCaptchaListener {
                    override fun onFail(code: Int, message: String?, captchaResult: CaptchaResult?) {
                        // The callback can arrive after the screen closed; in that case nothing is
                        // shown and no click event is recorded.
                        if (activity.isFinishing || activity.isDestroyed) {
                            return
                        }
                        view.showMessage(
                            UserI18n.getLocalizedText(
                                context,
                                currentLocale,
                                "login.error_captcha_verify_failed",
                                R.string.user_login_captcha_verify_failed
                            )
                        )
                        UserLoginUbt.captchaClickEvent(source, "1", captchaResult?.riskType , code.toString())
                    }

                    override fun onSuccess(captchaResult: CaptchaResult) {
                        voiceCodeAction.challenge = captchaResult.challenge
                        sendVoiceCodeAfterSwipe(voiceVerificationCodeAction = voiceCodeAction)
                        UserLoginUbt.captchaClickEvent(source, "1", captchaResult.riskType, "")
                    }
                }
            )
        } else {
            // 不弹验证直接发送语音验证码
            sendVoiceCodeAfterSwipe(voiceVerificationCodeAction = voiceCodeAction)
            UserLoginUbt.captchaClickEvent(source, "2", "", "")
        }
    }

    override fun weChatLogin(wechatInfoToken: String?, mobile: String?, code: String?) {
        // Builds the WeChat request with the presenter's phone as mobile, not the mobile argument,
        // plus the current locale. A failure with a null response and a success without data are
        // both ignored.
        weChatLoginPresenterImpl.loginWithWeChat(WeChatLoginAction(wechatInfoToken = wechatInfoToken, mobile = phone, code = code).apply { locale = currentLocale }, object : WeChatLoginPresenter.WeChatLoginResult {
            override fun failure(resp: HiResponse<LoginInfo>?) {
                if (resp != null) {
                    handleWeChatLoginFail(resp.data, resp.code, resp.msg, code)
                }
            }

            override fun succeed(resp: HiResponse<LoginInfo>?) {
                resp?.data?.let {
                    handleLoginSuccess(it)
                }
            }

            override fun ubtAfterLogin(resp: HiResponse<LoginInfo>?) {
                UserLoginUbt.getLoginDuration().apply {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        "微信登录",
                        resp?.isSuccess.toString(),
                        resp?.code.toString(),
                        resp?.msg,
                        loginDuration = this
                    )
                }
            }

            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, loginType = "微信登录")
            }
        })
    }

    // FORM_* values are the entry modes held in from and passed as fromType; the default of 0
    // matches none of them.
    companion object {
        /**
         * Config key and default value for the help URL read by initDynamicConfig.
         */
        const val NATIVE_CODE = "user_no_captcha_url"
        const val NATIVE_URL = "https://m.app.example/mf/spa/help/latest/index.html?activityCode=MA2510107343131484680226196"
        const val CACHE_MODEL_CODE = "Platform"
        /**
         * Cache key under which codeNotReceived stores the last help URL it saw.
         */
        const val CACHE_KEY = "userBusinessApp"
        const val ERROR_CODE_100: Int = 100
        /**
         * Used both for a rejected SMS code on login and for a failed swipe-captcha check.
         */
        const val ERROR_VERIFICATION_CODE = 107

        const val FORM_CONFIRM_PHONE_BIND_NEW_PHONE = 1 //确认手机绑定-新手机
        const val FORM_CONFIRM_PHONE_BIND_OLD_PHONE = 2 //确认手机绑定-老手机
        const val FORM_LOGIN = 3 //登录
        const val FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE = 4 //确认手机绑定(新)-新手机
        const val FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE = 5 //确认手机绑定(新)-老手机
        const val FORM_AUTHENTICATION = 6 //认证
        const val FORM_WE_CHAT_LOGIN = 7 //微信登录
        const val FORM_WE_CHAT_UNBIND = 8 //解绑微信
        const val FORM_AL_UNBIND = 9 //解绑支付宝
        const val FORM_AL_TOKEN_ERROR = 10 //支付宝登录token错误

        /**
         * 短信验证码模块，进入page统计
         */
        const val PAGE_ID_VERIFICATION_CODE = "usr_enter_sms_code"

        /**
         * 短信验证码模块，成功统计
         */
        const val MODULE_ID_VERIFICATION_CODE_SUCCESS = "usr_sms_code_login"

        /**
         * 短信验证码模块，失败统计
         */
        const val MODULE_ID_VERIFICATION_CODE_FAIL = "usr_sms_code_login_fail"
    }
}
