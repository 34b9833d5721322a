/*
 * Drives the one-tap phone-number login screen and its fallbacks. Each entry point (one-tap,
 * WeChat, cancelling the Ali path, external login) first looks at protocolChecked. While it is
 * false, a cached agreement dialog is shown, and its button calls onConfirm before the flow
 * continues. One-tap login runs startQuickLogin to authorise through the carrier SDK platform.
 * requestQuickLogin then posts the token, and handleQuickLoginResult sends the reply to success,
 * identity verification, an SMS or voice code screen, or handleQuickLoginError, which asks the
 * host ILoginCallback for another LoginStrategy. initPlatformSdk must store that callback first.
 * restoreState supplies source and fromTokenInvalid, which the request and finishing steps use
 * later.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import cn.com.zrent.app.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.SendCodeV2Callback
import com.cytavel.userbundle.business.captcha.UserSwipeCaptcha
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * The view is a var so that onDestroyView can clear it. Every view call here uses ?., so coroutine
 * results and SDK callbacks that arrive after teardown skip their UI work.
 */
class QuickLoginPresenterImpl(
    context: Context,
    var view: QuickLoginPresenter.View?
) : AbstractPresenter(context, view), QuickLoginPresenter {
    /**
     * Although it is lazy, this is created during construction, because the init block below
     * registers its success listener.
     */
    private val iLoginCheck by lazy {
        LoginCheckImpl(context, this.view)
    }

    private val helloSwipeCaptcha by lazy {
        HelloSwipeCaptcha((context as BaseActivity), FingerPrintHelper.getFingerPrint(context))
    }

    /**
     * Null until initPlatformSdk runs. While it is null, every strategy switch and onAbort call is
     * skipped without notice, including the fallbacks after a failed one-tap login.
     */
    private var callback: ILoginCallback? = null

    /**
     * The user's agreement state, flipped only by onConfirm. While it is false, the one-tap,
     * WeChat and Ali-cancel paths show their agreement dialog instead of going ahead.
     */
    private var protocolChecked = false

    // 是否因 token 失效进入登录页
    private var fromTokenInvalid = false

    //登录协议弹窗
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Built on first use with the platformType passed at that time, then reused. Later calls
     * therefore show the first call's carrier text until onDestroyView clears the dialog.
     */
    private var quickLoginProtocolDialog: EasyBikeDialog? = null

    //微信登录协议
    private var weChatProtocolDialog: EasyBikeDialog? = null
    /**
     * Its agreement button only starts external login and does not call onConfirm, so this dialog
     * leaves protocolChecked unchanged.
     */
    private var externalLoginDialog: EasyBikeDialog? = null


    /**
     * Set by restoreState. It is sent with the one-tap request and put in the verification-code
     * bundle, but it is not passed to the voice-code screen.
     */
    private var source = ""

    /**
     * Read once at construction. When its checkbox images are present, onConfirm uses them ahead
     * of the built-in drawables.
     */
    private val moduleConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    /**
     * When the login check reports success, the screen is closed through finishQuickLogin.
     * handleLoginSuccess itself never finishes the view.
     */
    init {
        iLoginCheck.setOnLoginSuccessListener {
            finishQuickLogin(context)
        }
    }

    /**
     * A single non-cancelable loader. startQuickLogin shows it, and every end of the one-tap flow
     * (result handling, SDK failure, fallback, finish) hides this same instance.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy { HMUILoadingDialog(context) }

    /**
     * Gives the swipe-captcha listener in this package access to the presenter's context.
     */
    internal val hostContext: Context?
        get() = context

    /**
     * Returns early when the host activity is finishing or destroyed. The dialog is built on the
     * first click and reused after that. Agreeing calls startExternalLogin(true) through
     * showLoginLoading, and the takeIf guard stops a repeated click from showing the dialog twice.
     */
    override fun onExternalLoginClick() {
        val mActivity = context as LoginActivity
        if (isActivityGone(mActivity)) return
        if (externalLoginDialog == null) {
            val dialogSpan = ProtocolStatusDialogUtils.getExternalLoginProtocolText(context, loginLocale)
            val dialogContentView = ProtocolStatusDialogUtils.createDialogContentView(context, dialogSpan)
            externalLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, dialogContentView,
                agreementClick = {
                    showLoginLoading()
                }
            )
        }
        externalLoginDialog?.takeIf { !it.isShowing }?.show()
    }

    /**
     * 根据verifyType 区分短验 和 语音验证码
     *  sms_verification_code：短信
     *  voice_verification_code：语音
     */
    private fun handleVerifyType(data: LoginInfo?) {
        // A null result opens no code screen.
        data ?: return
        // Any other verifyType matches no branch, so no code is sent and no screen opens; the 7000
        // handler then only shows its message.
        when (data.verifyType) {
            "sms_verification_code" -> {
                sendCodeV2(data.mobile)
            }
            "voice_verification_code" -> {
                goToVoiceCode(data.mobile)
            }
        }
    }

    /**
     * True once the activity is finishing or destroyed. Callers use it to drop UI work that would
     * otherwise run on a dead screen.
     */
    internal fun isActivityGone(mActivity: Activity) = mActivity.isDestroyed || mActivity.isFinishing

    /**
     * Runs from onCancelLogin. Without agreement, it shows the cached dialog, whose button toggles
     * the agreement and then calls startAliLogin(false) through hideLoginLoading. With agreement
     * already given, it makes that call directly.
     */
    private fun checkAliLoginProtocolStatus() {
        if (!protocolChecked) {
            if (protocolDialog == null) {
                // Without a context the dialog cannot be built, so nothing is shown and the flow
                // stops here.
                context ?: return
                val span = ProtocolStatusDialogUtils.getAliLoginProtocolText(context, loginLocale)
                val contentView = ProtocolStatusDialogUtils.createDialogContentView(context, span)
                protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, contentView,
                    agreementClick = {
                        onConfirm()
                        hideLoginLoading()
                    }
                )
            }
            protocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            hideLoginLoading()
        }
    }

    /**
     * Gate for one-tap login. startQuickLogin runs at once if the protocol is already accepted;
     * otherwise it runs only after the dialog's agreement button flips protocolChecked.
     */
    private fun checkQuickLoginProtocolStatus(platformType: String?,phoneNum: String?) {
        if (!protocolChecked) {
            if (quickLoginProtocolDialog == null) {
                context ?: return
                val span = ProtocolStatusDialogUtils.getQuickLoginProtocolText(context, loginLocale,platformType)
                val contentView = ProtocolStatusDialogUtils.createDialogContentView(context, span)
                quickLoginProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, contentView,
                    agreementClick = {
                        onConfirm()
                        startQuickLogin(phoneNum)
                    }
                )
            }
            quickLoginProtocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            startQuickLogin(phoneNum)
        }
    }

    /**
     * Routes the server reply to a one-tap attempt by its code. 6005 goes to identity verification
     * with the reply's authUrl and authToken. 7000 sends an SMS or voice code according to
     * verifyType. 99 is left alone. Any other code, including those from the retry after
     * verification, goes to handleQuickLoginError.
     */
    private fun handleQuickLoginResult(
        data: LoginInfo?,
        code: Int,
        msg: String?,
        phoneNum: String?,
        result: String?,
        platformType: String?
    ) {
        when (code) {
            6005 -> {
                verifyQuickLogin(data?.authUrl, data?.authToken, phoneNum, result, platformType)
            }
            7000 -> {
                Logger.info("Login fail , code:${code},mobile:${data?.mobile},verifyType:${data?.verifyType}")

                // 处理短信or语音验证码
                handleVerifyType(data)

                // A 7000 reply with an empty message still leads to the code screen but shows no
                // error.
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
            }
            99 -> {
                // 无需处理
            }
            else -> handleQuickLoginError(code.toString(), msg)
        }
        // Runs after every branch, 99 included, so the non-cancelable loader from startQuickLogin
        // never stays up once a reply has been handled.
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
    }

    /**
     * Second login attempt, made after identity verification has produced verifyToken. Success
     * goes to handleLoginSuccess. An API failure goes back into handleQuickLoginResult with the
     * same phone, result and platformType, so another 6005 starts verification again. A reply that
     * is neither success nor API failure only hides the view's loading.
     */
    private fun newEntityVerifyQuickLogin(
        verifyToken: String,
        phoneNum: String?,
        result: String?,
        platformType: String?
    ) {
        view?.showLoading(UserI18n.getLocalizedText(context, loginLocale,"login.loading_logging_in",R.string.login_wait_info))
        coroutine.launch {
            val response = UserEntityVerifyInterceptor.verifyLogin(verifyToken,context)
            view?.hideLoading()
            when {
                response.isSuccess -> {
                    handleLoginSuccess(response.data)
                }
                response.isApiFailed -> {
                    handleQuickLoginResult(response.data, response.code, response.msg, phoneNum, result, platformType)
                }
            }
        }
    }

    /**
     * Used when no quick-login SDK platform could be obtained. It hides the loader before asking
     * the host to switch to LoginStrategy.QUICK.
     */
    private fun fallBackToQuickStrategy() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
        callback?.onStrategySelected(LoginStrategy.QUICK)
    }

    /**
     * Passes the login data to the check with type 3, the same value recorded as loginType below.
     * Register events are added only when the server marks this as the user's first login.
     */
    private fun handleLoginSuccess(data: LoginInfo) {
        iLoginCheck.logoutThenLogin(3, data)
        if (data.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", data.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackUserEvent(context, EmptyUtils.emptyIfNull(data.guid), "__register")
        }
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录成功", null)
        val properties: HashMap<String, String> = HashMap()
        properties["loginType"] = "3"
        UbtUtil.addPlatformCustomEvent("user.login.success", properties)
    }

    /**
     * Runs from the login check's success listener. The home route opens only when restoreState
     * found isFromTokenInValid set; otherwise the screen just finishes.
     */
    private fun finishQuickLogin(context: Context) {
        view?.setLoginEnabled(false)
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
        if (fromTokenInvalid) {
            HelloRouter.build(context, "/app/home").start()
        }
        view?.finish()
    }

    /**
     * Expects the given context to implement ILoginCallback. That context becomes the target of
     * every strategy switch in this presenter.
     */
    override fun initPlatformSdk(context: Context?) {
        callback = context as ILoginCallback
    }

    /**
     * Always selects NORMAL; no carrier state is checked here.
     */
    override fun checkLoginState() {
        callback?.onStrategySelected(LoginStrategy.NORMAL)
    }

    override fun getPlatformName(platformType: String): String {
        return ProtocolStatusDialogUtils.getPlatformProtocolText(context, loginLocale, platformType)
    }

    /**
     * Toggles agreement and shows the icon for the new state. Example: when protocolChecked is
     * false, the checked image is shown (config image first, otherwise
     * user_icon_protocol_check_new), and then the flag becomes true. If neither image resolves, no
     * icon is shown, but the flag still flips.
     */
    override fun onConfirm() {
        val drawableId: Drawable? = if (protocolChecked) {
            moduleConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            moduleConfig?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        }
        drawableId?.let { view?.showPrivacyIcon(it) }
        protocolChecked = !protocolChecked
    }

    /**
     * Clearing the view makes later callbacks skip their UI calls. Each dialog is dismissed and
     * dropped, so its next use rebuilds it with the current locale and text.
     */
    override fun onDestroyView() {
        view = null
        protocolDialog?.dismiss()
        protocolDialog = null
        quickLoginProtocolDialog?.dismiss()
        quickLoginProtocolDialog = null
        weChatProtocolDialog?.dismiss()
        weChatProtocolDialog = null
        externalLoginDialog?.dismiss()
        externalLoginDialog = null
    }

    override fun onPlatformSelected(platformType: String) {
        ProtocolStatusDialogUtils.openCarrierProtocol(context, platformType)
    }

    /**
     * Missing keys give false and an empty source.
     */
    override fun restoreState(mBundle: Bundle) {
        fromTokenInvalid = mBundle.getBoolean("isFromTokenInValid")
        source = mBundle.getString("source", "")
    }

    override fun onRetry() {
        ProtocolStatusDialogUtils.openLoginProtocol(context, loginLocale)
    }

    /**
     * Cancelling goes through the Ali agreement gate.
     */
    override fun onCancelLogin() {
        checkAliLoginProtocolStatus()
    }

    override fun onLoginSucceed() {
        callback?.onAbort()
    }

    /**
     * Reached from a 6005 reply. A missing auth URL or token counts as a failed one-tap login with
     * an empty code, which triggers the strategy fallback. Otherwise identity verification runs.
     * Its success callback passes a verify token to newEntityVerifyQuickLogin, while its failure
     * callback only shows a message and does not choose another strategy.
     */
    fun verifyQuickLogin(url: String?, authToken: String?, phoneNum: String?, result: String?, platformType: String?) {
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            handleQuickLoginError(
                "",
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_login_failed",
                    R.string.login_quick_login_fail
                )
            )
            return
        }
        UserEntityVerifyInterceptor.verifyIdentity(context, url, authToken, phoneNum, {
            newEntityVerifyQuickLogin(it, phoneNum, result, platformType)
        }, {
            view?.showMessage(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_account_verify_failed",
                    R.string.user_string_account_verify_fail
                )
            )
        })
    }

    /**
     * Loads the login-problem list from the config key login.encounter.problems and shows it. A
     * failed reply or null data reports the reply's code and message. An exception from the
     * request reports -1 with the network error text.
     */
    override fun onLoginProblems() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        var problems: List<ProblemInfo> = ArrayList()
        view?.showLoading(
            UserI18n.getLocalizedText(
                context,
                loginLocale,
                "login.loading",
                R.string.loading_msg
            )
        )
        coroutine.launch {
            try {
                val configAction = UserConfigApolloAction()
                configAction.configKey = "login.encounter.problems"
                val response = UserNetClient
                    .create(LoginService::class.java)
                    .getLoginProblems(configAction)
                    .await()
                view?.hideLoading()
                if (!response.isSuccess || response.data == null) {
                    // Fills in a localized fallback, so onFailed always gets text even when the
                    // server sends no message.
                    response.msg = response.msg ?: UserI18n.getLocalizedText(
                        context,
                        loginLocale,
                        "login.error_data_fetch_failed",
                        R.string.user_login_data_fetch_failed
                    )
                    onFailed(response.code, response.msg)
                    return@launch
                }

                // Errors while showing the list are only printed, so the user sees no error for
                // them.
                try {
                    problems = response.data
                    view?.showLoginProblems(problems)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                onFailed(
                    -1,
                    UserI18n.getLocalizedText(
                        context,
                        loginLocale,
                        "login.error_network",
                        R.string.network_error
                    )
                )
            }
        }
    }

    /**
     * The click is tracked before the agreement check, so it is recorded even if the user then
     * declines the dialog. Once the user agrees, startWeChatLogin(false) runs through
     * loginWithWeChat.
     */
    override fun onWeChatLoginClick() {
        UserLoginUbt.onLoginClickEvent(context,"usr", "component_default_page", "usr_wechat_login")
        if (!protocolChecked) {
            if (weChatProtocolDialog == null) {
                context ?: return
                val span = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context, loginLocale)

                val contentView = ProtocolStatusDialogUtils.createDialogContentView(context, span)
                weChatProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, contentView,
                    agreementClick = {
                        onConfirm()
                        loginWithWeChat()
                    }
                )
            }
            weChatProtocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            loginWithWeChat()
        }
    }

    /**
     * Picks the next login strategy from the recommendation config. WECHAT_RECOMMEND selects
     * WE_CHAT only when that app is installed. ALI_RECOMMEND selects ALI only when the install
     * check returns true. Every other case, including an exception from that check, selects
     * NORMAL. It then shows a fixed message and reports code and errorMsg in an apmError_onelogin
     * event.
     */
    internal fun handleQuickLoginError(code: String, errorMsg: String?) {
        // Reads the property once, so every use below sees the same value.
        val context = context
        val mRecommend = UserLoginGreyUtils.getLoginRecommend(context)
        when (mRecommend) {
            UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND -> {
                if (AuthUtils.isAPPInstalled(context, Constants.WECHAT_PACKAGENAME)) {
                    callback?.onStrategySelected(LoginStrategy.WE_CHAT)
                } else {
                    callback?.onStrategySelected(LoginStrategy.NORMAL)
                }
            }
            UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND -> {
                try {
                    if (UserPlatformUtils.isAlipayInstalled(context)) {
                        callback?.onStrategySelected(LoginStrategy.ALI)
                    } else {
                        callback?.onStrategySelected(LoginStrategy.NORMAL)
                    }
                } catch (ex: Exception) {
                    callback?.onStrategySelected(LoginStrategy.NORMAL)
                }

            }
            else ->
                callback?.onStrategySelected(LoginStrategy.NORMAL)
        }
        // The text shown is always the fixed mobile-login error; errorMsg only reaches the
        // tracking event.
        view?.showMessage(
            UserI18n.getLocalizedText(
                context,
                loginLocale,
                "login.error_quick_login_mobile",
                R.string.quick_login_error_mobile
            )
        )
        val ubtEvent = BasePointUbtEvent("apmError_onelogin", "usr")
        ubtEvent.putBusinessInfo("errorCode", code)
        ubtEvent.putBusinessInfo("errorMsg", errorMsg)
        val extend = UserHiUbtManager.getExtendValue()
        // extend_value is added only when it is non-empty.
        if (!TextUtils.isEmpty(extend)) {
            ubtEvent.putBusinessInfo("extend_value", extend)
        }
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * The expose event is sent at click time, whether login starts at once or waits for the
     * agreement dialog.
     */
    override fun loginWithPhone(phoneNum: String?, platformType: String?) {
        checkQuickLoginProtocolStatus(platformType,phoneNum)
        UserLoginUbt.userModuleExpose(
            context,
            UserLoginUbt.loginGuid,
            "一键登录",
            phoneNumber = phoneNum
        )
    }

    /**
     * Builds and sends the one-tap login request in a coroutine. startQuickLogin passes the SDK
     * type as platformType and the platform type as operatorType. After the reply is dispatched,
     * the outcome is reported with the login duration, whatever the result.
     */
    internal fun requestQuickLogin(
        phoneNum: String?,
        result: String?,
        platformType: String?,
        operatorType: String?
    ) {
        coroutine.launch {
            val loginService = UserNetClient.create(LoginService::class.java)
            val quickLoginAction = QuickLoginRequest()
            quickLoginAction.ssid = UserUtils.getSsid(context)
            // For "CMCC", the SDK result is the token itself, with cardNumType "1". Otherwise the
            // result is read as JSON, absent fields become empty strings through optString, and
            // cardNumType is "6".
            if (platformType == "CMCC") {
                quickLoginAction.userToken = result
                quickLoginAction.cardNumType = "1"
            } else {
                val jsonObject = JSONObject(result)
                quickLoginAction.processId = jsonObject.optString("processId")
                quickLoginAction.userToken = jsonObject.optString("token")
                quickLoginAction.authCode = jsonObject.optString("authCode")
                quickLoginAction.opToken = jsonObject.optString("opToken")
                quickLoginAction.cardNumType = "6"
            }
            // Maps "CT" to 2, "CU" to 1 and "CM" to 0. Any other value leaves mobileType at the
            // request's default.
            if (operatorType == "CT") {
                quickLoginAction.mobileType = 2
            } else if (operatorType == "CU") {
                quickLoginAction.mobileType = 1
            } else if (operatorType == "CM") {
                quickLoginAction.mobileType = 0
            }
            quickLoginAction.adCode = LocationManager.getInstance().city
            quickLoginAction.cityCode = LocationManager.getInstance().street
            // Coordinates are sent as decimal strings.
            quickLoginAction.latitude = LocationManager.getInstance().latLng.latitude.toString() + ""
            quickLoginAction.longitude = LocationManager.getInstance().latLng.longitude.toString() + ""
            quickLoginAction.clientId = ClientIdUtils.getClientId(context)
            quickLoginAction.source = source
            val call = loginService.quickLogin(quickLoginAction).await()
            // The boolean argument is true only when the reply code is -10001.
            LoginFullChainTrackHelper.trackApiResult(
                context,
                "mobileLogin",
                "一键登录",
                call.code,
                call.msg,
                call.isSuccess,
                call.code == -10001,
                "cytavel.auth.quickLanding",
                LoginFullChainTrackHelper.mobileEventSource(MobTechAuthUtil.getQuickLoginPlatformOperatorType(context))
            )
            // Success goes to the login check. An API failure goes through code routing, which
            // also hides the loader.
            when {
                call.isSuccess -> {
                    handleLoginSuccess(call.data)
                }
                call.isApiFailed -> {
                    handleQuickLoginResult(call.data, call.code, call.msg, phoneNum, result, platformType)
                }
            }
            // The result event is sent after dispatch for every reply, with isSuccess and code
            // turned into strings.
            val isSuccess = call.isSuccess.toString()
            val code = call.code.toString()
            val msg = call.msg
            val loginDuration = UserLoginUbt.getLoginDuration()
            UserLoginUbt.userResultExpose(
                context,
                UserLoginUbt.loginGuid,
                "一键登录",
                isSuccess,
                code,
                msg,
                loginDuration = loginDuration
            )
        }

    }

    /**
     * Sends a login code to phone. With the grey switch on, the send goes through the
     * swipe-captcha flow with scene cn_s2001. Otherwise the code is fetched directly, observed on
     * the main thread, scoped with autoDispose and handled by SendCodeV2Observer. Both paths open
     * the verification screen on an ok reply and the voice-code screen on code 115.
     */
    private fun sendCodeV2(phone: String) {
        if (UserLoginGreyUtils.isLoginGreyAllowed(context)) {
            val sendCodeAction = CaptchaAction(null, phone, "1").apply {
                this.locale = loginLocale
            }
            UserSwipeCaptcha.sendCaptcha(
                context,
                "cn_s2001",
                sendCodeAction,
                object : SendCodeV2Callback {
                    override fun onSuccess(code: Int?, msg: String?, data: CaptchaInfo) {
                        // A success reply whose captcha info is not ok does nothing.
                        if (data.isOk()) {
                            goToVerificationCode(phone)
                        }
                    }

                    override fun onFailed(code: Int?, msg: String?, data: CaptchaInfo?) {
                        // A null code is treated like 115 and leads to the voice-code screen; any
                        // other code, e.g. 3, goes to onFailed.
                        if (code != null && code != 115) {
                            this@QuickLoginPresenterImpl.onFailed(code, msg)
                        } else {
                            goToVoiceCode(phone)
                        }
                    }
                })
        } else {
            val sendCodeAction = CaptchaAction(null, phone, "1").apply {
                this.locale = this@QuickLoginPresenterImpl.loginLocale
            }

            UserAuthClient.create(LoginService::class.java)
                .fetchCaptchaObservable(sendCodeAction)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(SendCodeV2Observer(phone, this))
        }

    }

    /**
     * Read fresh on each access, while cached dialogs keep the locale they were built with until
     * onDestroyView drops them.
     */
    internal val loginLocale: String
        get() = LoginLocaleSource.currentLocale()

    /**
     * Acts only when the host is a live LoginActivity, and then calls startAliLogin(false).
     */
    private fun hideLoginLoading() {
        if (context !is LoginActivity) return
        val mActivity = context as LoginActivity
        if (isActivityGone(mActivity)) return
        mActivity.startAliLogin(false)
    }

    /**
     * Acts only when the host is a live LoginActivity, and then calls startExternalLogin(true).
     */
    private fun showLoginLoading() {
        if (context !is LoginActivity) return
        val mActivity = context as LoginActivity
        if (isActivityGone(mActivity)) return
        mActivity.startExternalLogin(true)
    }

    /**
     * Starts one-tap login. It shows the non-cancelable loader, looks up the SDK platform for the
     * current SDK type and starts authorisation. A non-null token goes to requestQuickLogin. A
     * null token or an SDK failure is tracked, hides the loader and falls back through
     * handleQuickLoginError.
     */
    private fun startQuickLogin(phoneNum: String?) {
        UserLoginUbt.initLoginTag()
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(
            context,
            loadingCantCancelDialog,
            UserI18n.getLocalizedText(context, loginLocale, "login.loading_logging_in", R.string.login_wait_info)
        )
        // These three values are read once and captured by the auth listener below.
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        val eventSource = LoginFullChainTrackHelper.mobileEventSource(
            MobTechAuthUtil.getQuickLoginPlatformOperatorType(context),
        )
        var quickLoginPlatform: QuickLoginPlatform? = null
        if (sdkType != null) {
            UserLoginUbt.onExchangeTokenExpose(context)
            // The lookup may give null; the check after this block handles that case.
            quickLoginPlatform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
            quickLoginPlatform?.startAuth(context,
                object : AuthListener<String?> {
                    override fun onSuccess(result: String?) {
                        // A null result is tracked as a failed authorisation and then falls back.
                        if (result != null) {
                            // The request runs in its own coroutine, so the network call does not
                            // delay the success tracking below.
                            requestQuickLogin(phoneNum, result, sdkType, platformType)
                            LoginFullChainTrackHelper.track(
                                context,
                                LoginFullChainTrackHelper.Event(
                                    "mobileLoginAuth",
                                    "一键登录授权",
                                    "success",
                                    "0",
                                    "",
                                    "",
                                    eventSource,
                                )
                            )
                            UserLoginUbt.onExchangeTokenResultExpose(context, null, null, "true")
                        } else {
                            LoginFullChainTrackHelper.track(
                                context,
                                LoginFullChainTrackHelper.Event(
                                    "mobileLoginAuth",
                                    "一键登录授权",
                                    "failed",
                                    "0",
                                    "",
                                    "",
                                    eventSource,
                                )
                            )
                            CantCancelLoadingDialogHelper.hideLoading(
                                context,
                                loadingCantCancelDialog
                            )
                            // The fallback is reported with code "0" and a null message.
                            handleQuickLoginError("0", null)
                        }
                    }

                    // SDK codes are normalised only for the tracking event; handleQuickLoginError
                    // gets the raw code.
                    override fun onFailed(code: String, msg: String) {
                        LoginFullChainTrackHelper.track(
                            context,
                            LoginFullChainTrackHelper.Event(
                                "mobileLoginAuth",
                                "一键登录授权",
                                "failed",
                                LoginFullChainTrackHelper.normalizeSdkCode(code),
                                msg,
                                "",
                                eventSource,
                            )
                        )
                        CantCancelLoadingDialogHelper.hideLoading(
                            context,
                            loadingCantCancelDialog
                        )

                        handleQuickLoginError(code, msg)
                        UserLoginUbt.onExchangeTokenResultExpose(context, code, msg, "false")
                    }
                })
        }
        // Covers both a null sdkType and a failed platform lookup. The loader is hidden and the
        // host is asked for the QUICK strategy.
        if (quickLoginPlatform == null) {
            fallBackToQuickStrategy()
        }

    }

    /**
     * Opens the verification-code screen with the phone, a from value of 6 and source, then
     * finishes this screen. The Runnable runs at once, so this happens synchronously.
     */
    internal fun goToVerificationCode(phoneNum: String?) {
        val goVerificationCode = Runnable {
            val mBundle = Bundle()
            mBundle.putString("phone", phoneNum)
            mBundle.putInt("from", 6)
            mBundle.putString("source", source)
            VerificationCodeActivity.startWithBundle(context, mBundle)
            view?.finish()
        }
        goVerificationCode.run()

    }

    /**
     * Stored as a lambda property, so callers invoke it like a method. Unlike the verification
     * path, it passes no source.
     */
    internal val goToVoiceCode = { phoneNum: String? ->
        VoiceCodeActivity.launch(
            context,
            phoneNum,
            6
        )
        view?.finish()
    }

    /**
     * Acts only when the host is a live LoginActivity, and then calls startWeChatLogin(false).
     */
    private fun loginWithWeChat() {
        if (context !is LoginActivity) return
        val mActivity = context as LoginActivity
        if (isActivityGone(mActivity)) return
        mActivity.startWeChatLogin(false)
    }

}
