/*
 * Attaches a phone number to an account reached through a third-party login. The number can be
 * typed and confirmed by an SMS code, or taken from a one-tap carrier authorization.
 * initFromBundle must run first, because the from, weChatInfoToken, encryptUid and Alipay values
 * it stores steer every later branch. Typed numbers either pass a WeChat token check or go
 * straight to the swipe captcha manager. Code requests may fall back to a swipe captcha and then
 * an image captcha before VerificationCodeActivity opens. One-tap results feed loginWithWeChat or
 * bindPhoneWithWeChat, a 6005 reply goes through identity verification and a retried bind, and a
 * finished login goes to LoginCheckImpl, whose success listener clears the login stack.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 手机号绑定或
 * 一键绑定手机号
 */
class ThirdBindPhonePresenterImpl(
    context: Context,
    val view: ThirdBindPhonePresenter.View?
) : AbstractPresenter(context, view), ThirdBindPhonePresenter, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    /**
     * Built on first use. loginLocale is evaluated once as a constructor argument, so the manager
     * keeps the locale that was current at that moment.
     */
    val swipeCaptchaManager by lazy { SwipeCaptchaManager(context, coroutine, loginLocale) }
    /**
     * Shares this presenter's view and is used only by loginWithWeChat to send the login request
     * and report its outcome.
     */
    val weChatLoginPresenterImpl by lazy { WeChatLoginPresenterImpl(context, view) }
    /**
     * Receives this presenter as its owner; the image-captcha callbacks below forward straight
     * back into it.
     */
    val captchaImpl by lazy { CaptchaImpl(context, view, this) }
    /**
     * Its success listener is registered in init, so every login finished through handleLoginInfo
     * ends in clearLoginStackAndGoHome.
     */
    private val iLoginCheck by lazy { LoginCheckImpl(context, view) }

    //dialog
    private val loadingCantCancelDialog by lazy { buildLoadingCantCancelDialog(context) }

    private fun buildLoadingCantCancelDialog(context: Context) = CantCancelLoadingDialogHelper.getLoadingDialog(context)
    /**
     * Created by the first showProtocolDialog call and reused afterwards; later calls only swap
     * its content view.
     */
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Shared by requestCaptcha, getSwipeCaptcha and checkSwipeCaptcha for result codes 105 and
     * 116. Every caller checks isShowing first, so repeated limit replies show one dialog.
     */
    private val sendCodeLimitDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(
                UserI18n.getLocalizedText(
                    context, loginLocale, "login.error_swipe_captcha_limit", R.string.swipe_captcha_limit_tips
                )
            )
            .setConfirmButton(
                UserI18n.getLocalizedText(
                    context, loginLocale, "login.dialog_confirm", R.string.confirm
                )
            ) { dialog, _ -> dialog.dismiss() }
            .create()
    }
    //埋点相关
    private var hasInputChanged = false
    /**
     * Tracking flags that only ever flip from false to true. trackLoginOperate reads them, and
     * nothing here resets them.
     */
    private var backspacePressed = false
    private var protocolChecked = false
    /**
     * Zero means no focus has been recorded yet; onFocusChanged stores only the first focus time.
     */
    private var inputFocusTime = 0L
    /**
     * Set only by sendPhoneCode after the number passes its checks. refreshSwipeCaptcha,
     * checkSwipeCaptcha and the image-captcha success path read it, so before a valid send they
     * see "".
     */
    private var phone = ""
    //埋点相关

    private var fromTokenInvalid = false
    /**
     * These defaults last only until initFromBundle, which overwrites them from the launching
     * bundle.
     */
    private var weChatInfoToken = ""
    private var encryptUid = ""
    /**
     * If the bundle lacks "from", getInt returns 0 and replaces this 7. Every when block then
     * takes its else branch: quick bind becomes unavailable and typed numbers go through the
     * WeChat token check.
     */
    private var from = 7
    private var aliPayUserInfoToken = ""
    private var alipayUserId = ""

    /**
     * Re-read on every access, so each localized string and request uses the locale current at
     * that call.
     */
    val loginLocale: String
        get() = LoginLocaleSource.currentLocale()

    /**
     * Runs at construction, before any login can complete, so the listener is in place for
     * handleLoginInfo.
     */
    init {
        iLoginCheck.setOnLoginSuccessListener {
            clearLoginStackAndGoHome(context)
        }
    }

    /**
     * The click is tracked before any check. With the protocol unchecked, from 7 or 8 opens the
     * protocol dialog, whose agree action continues the bind. Any other from shows an error and
     * turns quick bind off, and the .also runs whatever showError returns.
     */
    fun onBindPhoneClick(phone: String?) {
        trackOneClickBinding()
        if (!protocolChecked) {
            when (from) {
                7, 8 -> showProtocolDialog(phone, ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context, loginLocale))
                else -> view?.showError(getLocalizedString("login.error_quick_bind_unavailable", R.string.user_login_quick_bind_unavailable))
                    .also { view?.setQuickBindType(false) }
            }
        } else {
            quickBindPhone(phone)
        }
    }

    /**
     * Only emptiness and length are checked, not the characters. For example, a 10-character entry
     * is rejected, and any 11-character string passes.
     */
    fun sendPhoneCode(phone: String) {
        if (phone.isEmpty()) {
            view?.showError(getLocalizedString("login.error_phone_empty", R.string.msg_phone_empty))
            return
        }
        if (phone.length != 11) {
            view?.showError(getLocalizedString("login.error_phone_invalid", R.string.msg_phone_invalid))
            return
        }
        // Stored before branching, so later swipe-captcha steps and the image-captcha success
        // reuse this number.
        this.phone = phone
        // From 8, 9 and 10 request a code directly. Every other value, 7 included, first verifies
        // the WeChat token with isQuickBindType false, and that check calls requestCaptcha on
        // success.
        when (from) {
            8, 9, 10 -> requestCaptcha(phone)
            else -> {
                // Saves the input-behavior snapshot at the moment the code is requested.
                trackLoginOperate()
                launchWeChatCheckSms(weChatInfoToken, phone, false, from)
                UserLoginUbt.onLoginClickEvent(
                    context,
                    "usr",
                    "usr_bind_phonenumber",
                    "usr_get_phoneCode",
                    phone
                )
            }
        }
    }

    /**
     * The three image-captcha callbacks only delegate to captchaImpl, which owns the captcha
     * state.
     */
    override fun onInputFinish(content: String?) {
        captchaImpl.onInputFinish(content)
    }

    override fun onCaptchaClose() {
        captchaImpl.onCaptchaClose()
    }

    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha { }
    }

    /**
     * Reuses the stored phone rather than a fresh argument, so it only makes sense after
     * sendPhoneCode has succeeded.
     */
    fun refreshSwipeCaptcha() {
        view?.showLoading("")
        getSwipeCaptcha(phone)
    }

    /**
     * Records only the first delete key press; any action other than ACTION_UP counts, and later
     * presses change nothing.
     */
    fun onKeyEvent(event: KeyEvent?) {
        event?.run {
            if (keyCode == KeyEvent.KEYCODE_DEL
                && action != KeyEvent.ACTION_UP
                && !backspacePressed
            ) {
                backspacePressed = true
            }
        }
    }

    /**
     * A length of 1 leaves the flag unset; reaching 2 or more characters sets it once. For
     * example, typing the second digit sets it.
     */
    fun onInputChanged(length: Int) {
        if (length > 1 && !hasInputChanged) {
            hasInputChanged = true
        }
    }

    /**
     * Only the first gain of focus is timed; losing focus and later focuses are ignored.
     */
    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus && inputFocusTime == 0L) {
            inputFocusTime = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        super<AbstractPresenter>.onDestroy()
    }

    /**
     * A missing wechatInfoToken, encryptUid or aliPayUserInfoToken keeps the current value. A
     * missing alipayUserId becomes "", a missing isFromTokenInValid becomes false and a missing
     * from becomes 0.
     */
    fun initFromBundle(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        bundle.getString("wechatInfoToken")?.let { weChatInfoToken = it }
        bundle.getString("encryptUid")?.let { encryptUid = it }
        bundle.getString("aliPayUserInfoToken")?.let { aliPayUserInfoToken = it }
        alipayUserId = bundle.getString("alipayUserId", "")
        from = bundle.getInt("from")
    }

    /**
     * Only from 7 or 8 try the carrier one-tap path, and only once the SDK init has finished and
     * quick login is supported. Every other case shows the manual input at once.
     */
    fun checkQuickLogin() {
        when (from) {
            7, 8 -> {
                if (SdkinitCompleteImp.isInitComplete() && UserQuickLoginManager.isQuickLoginSupported(context)) {
                    UserQuickLoginManager.updateSecurityPhone(context, object : IUpdateSecurityPhoneComplete {
                        override fun onUpdateSucceeded() {
                            // The refreshed security phone is read back from shared preferences
                            // rather than from the callback; an empty value falls back to manual
                            // input.
                            val phone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                                .getString("user_login_quick_login_phone")
                            if (!TextUtils.isEmpty(phone)) {
                                view?.setQuickBindType(true)
                                view?.showPhoneNumber(phone)
                            } else {
                                view?.setQuickBindType(false)
                            }
                        }

                        override fun onUpdateFailed(errCode: String?, msg: String?) {
                            view?.setQuickBindType(false)
                        }
                    })
                } else {
                    view?.setQuickBindType(false)
                }
            }
            else -> view?.setQuickBindType(false)
        }
        // Sent on every call, synchronously, before the asynchronous phone update has answered.
        UserLoginUbt.userModuleExpose(
            context,
            null,
            null,
            null,
            "usr_bind_phonenumber",
            "usr_get_phoneCode",
            "usr_get_phoneCode",
        )
    }

    fun clearPhone() {
        view?.showPhoneNumber("")
    }

    /**
     * From 7 verifies the WeChat token first with isQuickBindType true, and that check continues
     * into startQuickLoginAuth. From 8 starts the carrier authorization directly with the stored
     * token.
     */
    private fun quickBindPhone(phone: String?) {
        when (from) {
            7 -> launchWeChatCheckSms(weChatInfoToken, phone, true, from)
            8 -> startQuickLoginAuth(weChatInfoToken, phone, true)
            else -> {
                view?.let {
                    it.hideLoading()
                    it.showError(getLocalizedString("login.error_quick_bind_unavailable", R.string.user_login_quick_bind_unavailable))
                    it.setQuickBindType(false)
                }
            }
        }
    }

    /**
     * Null and "" both produce the fetch-failed error. The separate null check only lets the
     * compiler treat phoneNum as non-null below. The first lambda is the swipe-captcha request;
     * the second handles result codes.
     */
    private fun requestCaptcha(phoneNum: String?) {
        if (TextUtils.isEmpty(phoneNum)) {
            view?.showError(getLocalizedString("login.error_fetch_phone_failed", R.string.user_login_fetch_phone_failed))
            return
        }
        if (phoneNum == null) return
        view?.showLoading()
        swipeCaptchaManager.sendSmsCode(phoneNum, "cn_s2002", currentSmsScene(), null, {
            getSwipeCaptcha(phoneNum)
        }, { resultCode, msg ->
            when (resultCode) {
                -9999 -> {
                    view?.hideLoading()
                    validateCaptchaCode(phoneNum, null)
                }
                // Successful send: logs the result exposure, shows the sent toast and opens the
                // code-entry page.
                0 -> {
                    UserLoginUbt.userResultExpose(
                        context,
                        null,
                        "一键登录",
                        "true",
                        null,
                        null,
                        null,
                        "usr_bind_phonenumber",
                        "usr_code_result",
                        "usr_code_result",
                    )
                    view?.hideLoading()
                    view?.showMessage(
                        UserI18n.getLocalizedText(
                            context, loginLocale, "login.toast_code_sent", R.string.get_vercode_success
                        )
                    )
                    openVerificationCode(phoneNum)
                }
                // Code 99 only clears the loading state and shows nothing else.
                99 -> view?.hideLoading()
                105, 116 -> {
                    view?.hideLoading()
                    view?.clearInput()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                // Code 6008 shows the server message but still opens the code-entry page.
                6008 -> {
                    view?.hideLoading()
                    view?.showMessage(msg)
                    openVerificationCode(phoneNum)
                }
                // Code 115 opens the code-entry page silently. checkSwipeCaptcha sends the same
                // code to the voice-code page instead.
                115 -> {
                    view?.hideLoading()
                    openVerificationCode(phoneNum)
                }
                else -> {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }
            }
        })
    }

    /**
     * xOffset is the user's slide position. Offline, nothing is sent and the input is cleared. On
     * success the code-entry page starts and this page finishes.
     */
    fun checkSwipeCaptcha(xOffset: Int) {
        if (NetUtils.isNetworkAvailable(context)) {
            swipeCaptchaManager.checkSwipeCaptcha(phone, xOffset, currentSmsScene(), {
                view?.showMessage(
                    UserI18n.getLocalizedText(
                        context, loginLocale, "login.toast_code_sent", R.string.get_vercode_success
                    )
                )
                view?.clearInput()
                openVerificationCode(phone)
                view?.finish()
            }, { resultCode, msg ->
                view?.hideLoading()
                when (resultCode) {
                    116, 105 -> {
                        view?.clearInput()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    115 -> {
                        // The voice-code page always receives 7 here, whatever from holds.
                        VoiceCodeActivity.launch(context, phone, 7)
                        view?.finish()
                    }
                    // Code 107 means the slide was rejected; the view shows a retryable error and
                    // keeps the input.
                    107 -> {
                        view?.showRetryError(
                            true,
                            UserI18n.getLocalizedText(
                                context, loginLocale, "login.error_swipe_captcha_check_failed", R.string.swipe_captcha_check_error
                            )
                        )
                    }
                    6008 -> {
                        view?.showMessage(msg)
                        openVerificationCode(phone)
                        view?.finish()
                    }
                    else -> {
                        view?.showMessage(msg)
                        view?.clearInput()
                    }
                }
            })
        } else {
            view?.showMessage(
                UserI18n.getLocalizedText(
                    context, loginLocale, "login.error_request_failed", R.string.user_mine_request_error
                )
            )
            view?.hideLoading()
            view?.clearInput()
        }
    }

    /**
     * Returns "" when no context is available, so callers must handle empty protocol text.
     */
    fun getProtocolText(platformType: String): String {
        val applicationContext = this.context ?: return ""
        return ProtocolStatusDialogUtils.getPlatformProtocolText(applicationContext, loginLocale, platformType)
    }

    /**
     * The privacy URL is resolved from the current locale and the given link before the web page
     * opens.
     */
    fun openProtocolLink(link: String?) {
        context?.let {
            WebStarter.create(it).setUrl(LoginProtocolI18n.getPrivacyUrl(loginLocale, link)).start()
        }
    }

    /**
     * On success loading is hidden and the image goes to the view with its foreground piece and
     * top offset. -9999 moves on to the image captcha, and 105 or 116 show the limit dialog.
     */
    private fun getSwipeCaptcha(phoneNum: String) {
        swipeCaptchaManager.getSwipeCaptcha(phoneNum, { bitmap, fg, top ->
            view?.hideLoading()
            view?.showSwipeCaptcha(bitmap, fg, top)
        }, { resultCode, msg ->
            when (resultCode) {
                -9999 -> validateCaptchaCode(phoneNum, null)
                116, 105 -> {
                    view?.hideLoading()
                    view?.clearInput()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                else -> {
                    view?.showMessage(msg)
                    view?.hideLoading()
                }
            }
        })
    }

    /**
     * phone goes to the captcha SMS request, but success opens verification with the stored phone
     * field. The two match when the flow began in sendPhoneCode. Among send failures, only 115 is
     * handled, by opening the voice-code page.
     */
    private fun validateCaptchaCode(phone: String?, captcha: String?) {
        captchaImpl.sendCaptchaSms("1", phone, captcha, 3, object : ICaptchaCallback{
            override fun onCaptchaSuccess(view: ImageCaptchaLoginView?) {
                // Here view is the captcha view passed to the callback, not the presenter's view;
                // it is deactivated before navigation.
                view?.inactive()
                openVerificationCode(this@ThirdBindPhonePresenterImpl.phone)
            }

            override fun onInputCaptchaError() {

            }

            override fun onSendCaptchaFail(errorCode: Int, errorDesc: String?) {
                if (errorCode == 115) {
                    VoiceCodeActivity.launch(this@ThirdBindPhonePresenterImpl.context, phone, 7)
                }
            }

        })
    }

    /**
     * Returns silently when context or view is missing. The bundle repeats the keys initFromBundle
     * reads, except isFromTokenInValid, and adds phone, so VerificationCodeActivity can rebuild
     * the same state. 50007 is the request code for the result.
     */
    fun openVerificationCode(phoneNum: String) {
        val context = this.context ?: return
        val view = this.view ?: return
        val bundle = Bundle().apply {
            putString("encryptUid", encryptUid)
            putString("phone", phoneNum)
            putString("wechatInfoToken", weChatInfoToken)
            putInt("from", from)
            putString("aliPayUserInfoToken", aliPayUserInfoToken)
            putString("alipayUserId", alipayUserId)
        }
        val intent = Intent(context, VerificationCodeActivity::class.java)
        intent.putExtra("bundle", bundle)
        view.startForResult(intent, 50007)
    }

    /**
     * Loading is shown before the coroutine starts. Only the token is sent; phoneNum and
     * isQuickBindType decide what follows a valid reply.
     */
    private fun launchWeChatCheckSms(carrierToken: String?, phoneNum: String?, isQuickBindType: Boolean, from: Int) {
        view?.showLoading()
        coroutine.launch {
            val action = CheckWeChatSMSAction(carrierToken)
            val response = UserNetClient.create(LoginService::class.java).checkWeChatSms(action).await()
            //view被置null后请求再回来不处理了
            view?.let {
                // When isInputValid returns true, the response is dropped with no further view
                // update.
                if (it.isInputValid()) return@launch
                // Failure covers a nonzero code or a false verification result. It shows the
                // server message or the localized expired text, then closes the page.
                if (response.getCode() != 0 || !response.getData().getVerificationResult()) {
                    it.hideLoading()
                    if (TextUtils.isEmpty(response.getMsg())) {
                        it.showError(getLocalizedString("login.error_wechat_auth_expired", R.string.user_login_wechat_auth_expired))
                    } else {
                        it.showError(response.getMsg())
                    }
                    it.finish()
                } else {
                    // A valid token continues either into the carrier one-tap auth or into an SMS
                    // code request for the typed number.
                    if (isQuickBindType) {
                        startQuickLoginAuth(carrierToken, phoneNum, true)
                    } else {
                        it.hideLoading()
                        phoneNum?.let { requestCaptcha(it) }
                    }
                }
            }
        }
    }

    /**
     * platformType is set synchronously inside apply, before startAuth returns. The check at the
     * end therefore only tells whether a platform was found, not whether authorization succeeded.
     */
    private fun startQuickLoginAuth(carrierToken: String?,
                                    phoneNum: String?,
                                    isQuickBindType: Boolean) {
        //登录验证中Dialog控制
        CantCancelLoadingDialogHelper.showLoading(context, loadingCantCancelDialog)

        var platformType: QuickLoginPlatform? = null
        // sdkType doubles as the platform lookup key and as thirdAuthType for the request
        // builders; platformTypeTem becomes their operatorType.
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        //获取一键登录支持类型
        val platformTypeTem = MobTechAuthUtil.getPlatformType(context)
        sdkType?.let { sdkTypeKey ->
            UserLoginUbt.onExchangeTokenExpose(context)
            (HelloThirdPartyAuth.getTargetPlatform(sdkTypeKey) as QuickLoginPlatform?)?.apply {
                platformType = this
                startAuth(context, object : AuthListener<String?> {
                    override fun onSuccess(result: String?) {
                        // A null result ends as a failure does. A from value other than 7 or 8
                        // starts neither login nor bind.
                        result ?: return onFailed("", "")
                        // Loading is hidden first. From 7 logs in with WeChat and from 8 binds the
                        // phone, each receiving the raw auth result.
                        result.let {
                            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                            when (from) {
                                7 -> {
                                    loginWithWeChat(carrierToken, phoneNum, isQuickBindType, it, sdkTypeKey, platformTypeTem)
                                }
                                8 -> {
                                    bindPhoneWithWeChat(carrierToken, phoneNum, isQuickBindType, it, sdkTypeKey, platformTypeTem, null)
                                }
                            }
                        }
                    }
                    // An authorization failure switches the view back to manual input.
                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                        view?.setQuickBindType(false)
                    }
                })
            }
        }
        // No sdk type, or no platform for it: undo the loading dialog and fall back to manual
        // input.
        if (platformType == null) {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            view?.setQuickBindType(false)
        }
    }

    /**
     * 绑定手机和微信
     */
    private fun bindPhoneWithWeChat(carrierToken: String?,
                                    phoneNum: String?,
                                    isQuickBindType: Boolean,
                                    thirdSuccessResult: String?,
                                    thirdAuthType: String?,
                                    operatorType: String?,
                                    thirdLoginToken: String?) {
        // Without quick bind, the request carries only phone, encryptUid, pageSource and locale.
        // Every carrier, location and token field below is filled only when isQuickBindType is
        // true.
        val bindPhoneNumber = AccountBindPhoneNumber(phoneNum, null, encryptUid)
        bindPhoneNumber.pageSource = "wechatBindPhone"
        bindPhoneNumber.locale = loginLocale
        // For "CMCC" the raw result becomes userToken with cardNumType "1". Any other type parses
        // the result as JSON, where missing keys become "" and a non-JSON result makes the
        // JSONObject constructor throw.
        if (isQuickBindType) {
            if (thirdAuthType != null) {
                when (thirdAuthType) {
                    "CMCC" -> {
                        bindPhoneNumber.userToken = thirdSuccessResult ?: ""
                        bindPhoneNumber.cardNumType = "1"
                    }
                    else -> {
                        thirdSuccessResult?.let {
                            val json = JSONObject(it)
                            bindPhoneNumber.processId =json.optString("processId")
                            bindPhoneNumber.userToken = json.optString("token")
                            bindPhoneNumber.authCode = json.optString("authCode")
                            bindPhoneNumber.opToken = json.optString("opToken")
                            bindPhoneNumber.cardNumType = "6"
                        }
                    }
                }
            }
            // Updates the stored token, so a later openVerificationCode bundle carries this one.
            carrierToken?.let {
                weChatInfoToken = carrierToken
            }
            // Non-null only on the retry from verifyAccountAndBind, where it holds the
            // identity-check account token.
            thirdLoginToken?.let {
                bindPhoneNumber.authToken = thirdLoginToken
            }
            // Only "CM", "CU" and "CT" map to 0, 1 and 2; any other operator type leaves
            // mobileType unset.
            when (operatorType) {
                "CM" -> bindPhoneNumber.mobileType = 0
                "CU" -> bindPhoneNumber.mobileType = 1
                "CT" -> bindPhoneNumber.mobileType = 2
            }
            bindPhoneNumber.quickBindFlag = isQuickBindType
            bindPhoneNumber.adCode = LocationManager.getInstance().city
            bindPhoneNumber.cityCode = LocationManager.getInstance().street
            bindPhoneNumber.latitude = LocationManager.getInstance().latLng.latitude.toString()
            bindPhoneNumber.longitude = LocationManager.getInstance().latLng.longitude.toString()
            bindPhoneNumber.clientId = ClientIdUtils.getClientId(context)
            bindPhoneNumber.accountBindPhoneNumberType = "appWechatBindPhoneNumber"
        }
        // On success the page closes and the returned login info is processed. An API failure
        // passes every input to handleBindResult so a 6005 reply can retry the bind. Any other
        // outcome only hides loading.
        view?.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ChangeMobileService::class.java).accountBindPhoneNumber(bindPhoneNumber).await()
            view?.hideLoading()
            if (response.isSuccess) {
                view?.finish()
                //直接登录
                handleLoginInfo(response.getData())
            } else if (response.isApiFailed) {
                handleBindResult(response.getCode(), response.getMsg(),
                    carrierToken, phoneNum, isQuickBindType, thirdSuccessResult, thirdAuthType, operatorType,
                    response.getData()?.getAuthToken(), response.getData()?.getAuthUrl())
            }
        }
    }

    /**
     * Builds the login request with the same carrier and location rules as bindPhoneWithWeChat,
     * but without authToken or accountBindPhoneNumberType, and it leaves weChatInfoToken as it is.
     */
    private fun loginWithWeChat(carrierToken: String?,
                                phoneNum: String?,
                                isQuickBindType: Boolean,
                                thirdSuccessResult: String?,
                                thirdAuthType: String?,
                                operatorType: String?) {
        val wechatLoginAction = WeChatLoginAction(wechatInfoToken = carrierToken, mobile = phoneNum).apply {
            locale = loginLocale
        }
        if (isQuickBindType) {
            if (thirdAuthType != null) {
                when (thirdAuthType) {
                    "CMCC" -> {
                        wechatLoginAction.userToken = thirdSuccessResult ?: ""
                        wechatLoginAction.cardNumType = "1"
                    }
                    else -> {
                        thirdSuccessResult?.let {
                            val json = JSONObject(it)
                            wechatLoginAction.processId =json.optString("processId")
                            wechatLoginAction.userToken = json.optString("token")
                            wechatLoginAction.authCode = json.optString("authCode")
                            wechatLoginAction.opToken = json.optString("opToken")
                            wechatLoginAction.cardNumType = "6"
                        }
                    }
                }
            }
            when (operatorType) {
                "CM" -> wechatLoginAction.mobileType = 0
                "CU" -> wechatLoginAction.mobileType = 1
                "CT" -> wechatLoginAction.mobileType = 2
            }
            wechatLoginAction.quickBindFlag = isQuickBindType
            wechatLoginAction.adCode = LocationManager.getInstance().city
            wechatLoginAction.cityCode = LocationManager.getInstance().street
            wechatLoginAction.latitude = LocationManager.getInstance().latLng.latitude.toString()
            wechatLoginAction.longitude = LocationManager.getInstance().latLng.longitude.toString()
            wechatLoginAction.clientId = ClientIdUtils.getClientId(context)
        }
        // Failures pass only code and message to handleBindResult. A 6005 from this path therefore
        // reaches verifyAccountAndBind with null authUrl and authToken and only shows the
        // verify-failed message.
        weChatLoginPresenterImpl.loginWithWeChat(wechatLoginAction, object : WeChatLoginPresenter.WeChatLoginResult {
            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(
                    context,
                    UserLoginUbt.loginGuid,
                    "微信登录",
                )
            }

            // With a null result, the success and code fields are sent as the text "null", because
            // toString on a null receiver returns "null".
            override fun ubtAfterLogin(result: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(
                    context,
                    UserLoginUbt.loginGuid,
                    "微信登录",
                    result?.isSuccess.toString(),
                    result?.getCode().toString(),
                    result?.getMsg(),
                    null,
                    null,
                    null,
                    null,
                    UserLoginUbt.getLoginDuration(),
                )
            }

            override fun succeed(response: HiResponse<LoginInfo>?) {
                view?.finish()
                //直接登录
                handleLoginInfo(response?.getData())
            }

            // A null failure response is ignored, so the view keeps its current state.
            override fun failure(response: HiResponse<LoginInfo>?) {
                if (response != null) {
                    handleBindResult(response.getCode(), response.getMsg())
                }
            }
        })
    }

    /**
     * The login itself goes through iLoginCheck with type 4; its success listener then clears the
     * login stack.
     */
    private fun handleLoginInfo(loginInfo: LoginInfo?) {
        iLoginCheck.logoutThenLogin(4, loginInfo)
    }

    /**
     * Defaults let the login path pass only code and message. Only 6005 is treated specially;
     * every other code goes to the inherited onFailed handler and turns quick bind off.
     */
    private fun handleBindResult(resultCode: Int,
                                 msg: String?,
                                 weChatToken: String? = null,
                                 phoneNum: String? = null,
                                 isQuickBindType: Boolean = true,
                                 thirdSuccessResult: String? = null,
                                 thirdAuthType: String? = null,
                                 operatorType: String? = null,
                                 authToken: String? = null,
                                 authUrl: String? = null) {
        when (resultCode) {
            //要求身份校验 特殊处理，针对一键绑定手机或微信登录过程中，需要走身份验证时候的特殊处理
            6005 -> {
                //走身份验证
                verifyAccountAndBind(
                    weChatToken, phoneNum, isQuickBindType, thirdSuccessResult, thirdAuthType, operatorType, authToken, authUrl
                )
            }
            else -> {
                onFailed(resultCode, msg)
                view?.setQuickBindType(false)
            }
        }
    }

    /**
     * 账户异常校验
     */
    fun verifyAccountAndBind(weChatToken: String?,
                             phoneNum: String?,
                             isQuickBindType: Boolean,
                             thirdSuccessResult: String?,
                             thirdAuthType: String?,
                             operatorType: String?,
                             authToken: String?,
                             authUrl: String?) {
        // Both the URL and the token are needed to start verification; without either, only the
        // failure message is shown.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view?.showMessage(
                UserI18n.getLocalizedText(
                    context, loginLocale, "login.error_account_verify_failed", R.string.user_string_account_verify_fail
                )
            )
        } else {
            // A passed check retries the bind with the returned token as thirdLoginToken. That
            // token reaches the request only when isQuickBindType is true, because authToken is
            // set inside the quick-bind block.
            UserEntityVerifyInterceptor.verifyIdentity(
                context,
                authUrl,
                authToken,
                phoneNum,
                { accountToken ->
                    //校验成功取accountToken
                    bindPhoneWithWeChat(
                        weChatToken, phoneNum, isQuickBindType, thirdSuccessResult, thirdAuthType, operatorType, thirdLoginToken = accountToken
                    )
                },
                {
                    //校验失败
                    view?.showMessage(
                        UserI18n.getLocalizedText(
                            context, loginLocale, "login.error_account_verify_failed", R.string.user_string_account_verify_fail
                        )
                    )
                }
            )
        }
    }

    /**
     *  清除登录栈，启动主页
     */
    private fun clearLoginStackAndGoHome(context: Context) {
        // Finishes every screen tracked by the login stack; the home route starts only when this
        // page was opened after an invalid token.
        LoginStackManager.getInstance().finishAll()
        if (fromTokenInvalid) {
            HelloRouter.build(context, "/app/home").start()
        }
    }

    /**
     * Looks up the key for the current locale, with the resource id as fallback.
     */
    private fun getLocalizedString(key: String, fallbackResId: Int): String {
        return UserI18n.getLocalizedText(context, loginLocale, key, fallbackResId)
    }

    /**********************埋点方法***************************/
    /**
     * 点击一键登录
     */
    fun trackOneClickBinding() {
        // Maps from 7 or 8 to "wechat" and from 9 or 10 to "alipay"; any other value sends "".
        // Nothing is sent without a context.
        context?.let {
            val thirdType = when (from) {
                7, 8 -> {
                    "wechat"
                }
                9, 10 -> {
                    "alipay"
                }
                else -> ""
            }
            UserLoginUbt.onLoginClickEvent(
                it,
                null,
                "usr_third_one_click_binding",
                "usr_one_click_binding",
                null,
                thirdType,
            )
        }
    }

    /**
     * sp保存登录操作统计
     */
    fun trackLoginOperate() {
        // Overwrites the single stored snapshot on each call. For example, an edited entry with a
        // backspace, 4500 ms after first focus, stores inputType 2, inputTime 4 (integer seconds)
        // and inputBack 1.
        val spHandle = SPHandle.getInstance(
            context,
            "sp_user_login"
        )
        val trackInfo = UserLoginOperateTrackInfo()
        trackInfo.inputType = if (hasInputChanged) 2 else 1
        trackInfo.inputTime = (System.currentTimeMillis() - inputFocusTime) / 1000
        trackInfo.inputBack = if (backspacePressed) 1 else 2
        spHandle.putString("user_login_operate_track_info", JsonUtils.toJson(trackInfo))
    }

    /**
     * Null protocol text disables quick bind. The dialog is created once, so its agree action
     * keeps the phoneNum from that first call; later calls only replace the content view.
     */
    fun showProtocolDialog(phoneNum: String?,
                           protocolText: SpannableStringBuilder?) {
        if (protocolText == null) {
            view?.showError(
                getLocalizedString("login.error_quick_bind_unavailable", R.string.user_login_quick_bind_unavailable)
            )
            view?.setQuickBindType(false)
            return
        }
        context?.let { context ->
            val protocolContentView = ProtocolStatusDialogUtils.createDialogContentView(context, protocolText)
            // If the protocol is already agreed, no dialog is needed and the bind continues at
            // once.
            if (!protocolChecked) {
                if (protocolDialog == null) {
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(
                        context = context,
                        locale = loginLocale,
                        view = protocolContentView,
                        agreementClick = {
                            toggleProtocolCheck()
                            quickBindPhone(phoneNum)
                        }
                    )
                } else {
                    protocolDialog?.setContentView(protocolContentView)
                }
                if (protocolDialog?.isShowing == false) {
                    protocolDialog?.show()
                }
            } else {
                quickBindPhone(phoneNum)
            }
        }
    }

    /**
     * The icon is chosen from the state before the flip. From unchecked it shows the checked icon,
     * then the flag becomes true.
     */
    fun toggleProtocolCheck() {
        view?.showTitleRes(
            if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new else R.drawable.user_icon_protocol_check_new
        )
        protocolChecked = !protocolChecked
    }

    /**
     * Opens the carrier's own protocol page for the given platform type; nothing happens without a
     * context.
     */
    fun openPlatformProtocol(platformType: String) {
        context?.let { ProtocolStatusDialogUtils.openCarrierProtocol(it, platformType) }
    }

    /**
     * From 8 or 9 use scene 5 and every other value uses 1; for example, from 10 gives 1.
     * requestCaptcha and checkSwipeCaptcha both pass this value.
     */
    fun currentSmsScene(): Int {
        return if (from == 8 || from == 9) 5 else 1
    }

    /************埋点方法 end***************************/
}
