/*
 * Drives the phone-number login screen: it validates the entered number, makes the code-send,
 * WeChat, external and Ali routes wait for the agreement checkbox, and asks for an SMS code
 * through a swipe captcha, falling back to an image captcha. The result code then picks the next
 * step: the code-entry screen, the voice-code screen, a limit dialog or a message. A view action
 * first passes a protocol check, then submitSendCode stores the send context in fields that later
 * swipe checks and refreshes reuse. The area-code list loads in a coroutine, and a generation
 * counter plus isViewDestroyed drop results that arrive after the view is gone or after a newer
 * request. onLoginViewCreated and onDestroyView must bracket the view's life so that counter and
 * state stay in step.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitCall
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.areacode.AreaCodeDataValidator
import com.cytavel.userbundle.business.login.areacode.model.AreaCodePageState
import com.cytavel.userbundle.business.login.areacode.model.ValidatedAreaCodeList
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.QueryAreaCodeListRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.SendCodeContext
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Besides the presenter contract, this class listens for image-captcha events (close, refresh,
 * input finished) and forwards each of them to captchaImpl.
 */
class NormalLoginPresenterImpl(context: Context, val view: NormalLoginPresenter.View) :
    AbstractPresenter(context, view), NormalLoginPresenter,
    IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    /**
     * Holds the last number accepted by submitSendCode; it is assigned only after the empty and
     * length checks pass.
     */
    private var mobile: String = "" //手机号码
    /**
     * Built on first use, with this presenter as its captcha-image listener.
     */
    private val captchaImpl: CaptchaImpl by lazy { CaptchaImpl(context, view, this@NormalLoginPresenterImpl) }
    /**
     * The last accepted send context. checkSwipeCaptcha and refreshSwipeCaptcha read it, so they
     * depend on submitSendCode having run first; until then it holds an empty mobile.
     */
    private var sendCodeContext = SendCodeContext("")
    /**
     * Only toggleProtocolChecked flips this. Every gated route reads it to choose between showing
     * the agreement dialog and going straight on.
     */
    private var protocolChecked = false   //登录协议
    /**
     * Stays null until attachLoginCallback runs, so the ?. calls that use it do nothing before
     * then.
     */
    private var loginCallback: ILoginCallback? = null
    /**
     * Cache of the last successfully validated list; both onLoginViewCreated and onDestroyView
     * clear it.
     */
    private var areaCodeList: ValidatedAreaCodeList? = null
    /**
     * Incremented for each new request and on view create or destroy. A finishing request applies
     * its result only if the value it captured still equals this field.
     */
    private var areaCodeRequestGeneration = 0L
    private var isViewDestroyed = false
    /**
     * A getter, so the locale is looked up again on every read rather than fixed at construction.
     */
    private val loginLocale: String get() = LoginLocaleSource.currentLocale()

    private var source: String? = ""  //来源
    private var loginProtocolDialog: EasyBikeDialog? = null
    private var weChatProtocolDialog: EasyBikeDialog? = null
    private var externalLoginProtocolDialog: EasyBikeDialog? = null
    private var verCodeProtocolDialog: EasyBikeDialog?=null
    /**
     * Becomes true once onPhoneTextChanged reports afterSize above 1. Only clearPhoneInput resets
     * it.
     */
    private var isInputByUser = false
    /**
     * Set by a delete-key press in onPhoneKeyEvent and reset by clearPhoneInput;
     * saveOperateTrackInfo records it.
     */
    private var isDelete = false

    /**
     * Zero means timing has not started; the first focus gain stamps it.
     */
    private var mInputStartTime: Long = 0

    /**
     * Lazy, so loginLocale is read once, on first use, and that value stays in the manager for the
     * presenter's life.
     */
    private val swipeCaptchaManager: SwipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine, loginLocale)
    }

    /**
     * The first access casts context to BaseActivity, so that access needs an activity of that
     * type.
     */
    private val helloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(
            context as BaseActivity,
            FingerPrintHelper.getFingerPrint(context)
        )
    }

    /**
     * May be null; toggleProtocolChecked then falls back to the bundled drawables.
     */
    private val initConfig = UserModuleConfigInstance.getInitConfig()
    /**
     * One dialog shared by the three paths that handle codes 105 and 116. Each of them checks
     * isShowing before calling show, so a second show is not stacked.
     */
    private val sendCodeLimitDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_swipe_captcha_limit",
                    R.string.swipe_captcha_limit_tips
                )
            )
            .setConfirmButton(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.dialog_confirm",
                    R.string.confirm
                )
            ) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
    }

    /**
     * Read once at construction. Beyond the area-code list, it also turns off the 11-digit length
     * rule in submitSendCode.
     */
    private val areaCodeEnabled = UserModuleConfigInstance.isAreaCodeSelectionEnabled()

    /**
     * Written through updateAreaCodeState, except in onDestroyView; loadAreaCodeList reads it to
     * skip a duplicate load.
     */
    private var areaCodeState: AreaCodePageState = AreaCodePageState.Idle

    override fun isAreaCodeEnabled(): Boolean = areaCodeEnabled

    /**
     * Clears the field and its input-tracking flags before reporting the NORMAL strategy to the
     * attached callback.
     */
    override fun onNormalLoginSelected() {
        clearPhoneInput()
        loginCallback?.onStrategySelected(LoginStrategy.NORMAL)
    }

    /**
     * Resets the tracking values, so the next saveOperateTrackInfo measures a fresh entry.
     */
    override fun clearPhoneInput() {
        mInputStartTime = 0
        isInputByUser = false
        isDelete = false
        view.setPhoneNumber("")
    }


    /**
     * Once true, this stays true until clearPhoneInput; a later smaller afterSize does not undo
     * it.
     */
    override fun onPhoneTextChanged(afterSize: Int) {
        if (afterSize > 1 && !isInputByUser) {
            isInputByUser = true
        }
    }

    /**
     * Only the first focus gain is kept. For example, focusing at t=1000, blurring, then focusing
     * at t=5000 leaves the start time at 1000.
     */
    override fun onPhoneFocusChanged(hasFocus: Boolean) {
        if (hasFocus && mInputStartTime == 0L) mInputStartTime = System.currentTimeMillis()
    }


    /**
     * Fetches the login-problems config, shows it on success and routes any failure to onFailed.
     */
    override fun onLoginProblems() {
        var res: List<ProblemInfo> = arrayListOf()
        view.showLoading(
            UserI18n.getLocalizedText(context, loginLocale, "login.loading", R.string.loading_msg)
        )
        coroutine.launch {
            val request = UserConfigApolloAction()
            // This key picks which configuration entry the request fetches.
            request.configKey = "login.encounter.problems"
            try {
                val response = UserNetClient.create(LoginService::class.java)
                    .getLoginProblems(request)
                    .awaitCall()

                view.hideLoading()
                // Success needs both the success flag and non-null data; a success with null data
                // takes the failure branch.
                if (response.isSuccess && response.data != null) {
                    try {
                        res = response.data
                        view.showLoginProblems(res)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Uses localized fallback text when the server sent no message, so onFailed
                    // always gets text.
                    response.msg = response.msg ?: UserI18n.getLocalizedText(
                        context,
                        loginLocale,
                        "login.error_data_fetch_failed",
                        R.string.user_login_data_fetch_failed
                    )
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any thrown exception, network or parsing, is reported as code -1 with the
                // network-error text.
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
     * Goes through the agreement check; the external login starts only once the box is ticked.
     */
    override fun onExternalLoginClick() {
        checkExternalLoginProtocol()
    }

    /**
     * Goes through the agreement check, which may defer submitSendCode until the dialog is
     * confirmed.
     */
    override fun onSendCodeClick(sendCodeContext: SendCodeContext) {
        checkVerCodeProtocol(sendCodeContext)
    }

    /**
     * 校验手机号后请求验证码
     */
    private fun submitSendCode(sendCodeContext: SendCodeContext) {
        // Checks the number again here, because this runs both straight away and later from the
        // agreement dialog's confirm action.
        val mobile = sendCodeContext.mobile
        if (TextUtils.isEmpty(mobile)) {
            view.showError(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_phone_empty",
                    R.string.msg_phone_empty
                )
            )
            return
        }

        // Without area-code selection, the number must have exactly 11 characters, so
        // "13800138000" passes and "1380013800" fails. With area-code selection on, any non-empty
        // value passes.
        if (!areaCodeEnabled && mobile.length != 11) {
            view.showError(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_phone_invalid",
                    R.string.msg_phone_invalid
                )
            )
            return
        }

        // The context and mobile are stored before requestCaptcha, because swipe-check and refresh
        // callbacks read these fields later.
        UserLoginUbt.initLoginTag()
        this.sendCodeContext = sendCodeContext
        this.mobile = mobile
        saveOperateTrackInfo()
        requestCaptcha(sendCodeContext)
        reportSendCaptchaEvent(mobile)
    }


    /**
     * Saves the input behaviour as JSON. inputType is 2 for typed input and 1 otherwise, and
     * inputTime is whole seconds through integer division, so 12500 ms becomes 12.
     */
    private fun saveOperateTrackInfo() {
        val spHandle = SPHandle.getInstance(context, "sp_user_login")
        val ubtTrackInfo = UserLoginOperateTrackInfo()
        ubtTrackInfo.inputType = if (isInputByUser) 2 else 1
        ubtTrackInfo.inputTime = (System.currentTimeMillis() - mInputStartTime) / 1000
        ubtTrackInfo.inputBack = if (isDelete) 1 else 2 //1:是 2:否
        spHandle.putString(
            "user_login_operate_track_info",
            JsonUtils.toJson(ubtTrackInfo)
        )
    }


    /**
     * Asks the swipe-captcha manager to send the SMS code and turns the returned code into the
     * next screen or message.
     */
    private fun requestCaptcha(sendCodeContext: SendCodeContext) {
        val mobile = sendCodeContext.mobile
        //前端上报
        UserLoginUbt.userModuleExpose(
            context,
            UserLoginUbt.loginGuid,
            "短信验证码登录"
        )
        view.showLoading(
            UserI18n.getLocalizedText(
                context,
                loginLocale,
                "login.loading",
                R.string.loading_msg
            )
        )
        // The first lambda runs when the manager needs a swipe captcha; the trailing lambda gets
        // the final code and message.
        swipeCaptchaManager.sendSmsCode(
            sendCodeContext,
            "cn_s2001",
            source,
            {
                getSwipeCaptcha(sendCodeContext)
            }
        ) { code, msg ->
            if (code == -9999) { //改走图形验证码
                view.hideLoading()
                // Falls back to the image captcha with no captcha text yet; captchaImpl then
                // drives that flow.
                initSendCaptcha(sendCodeContext, null)
            } else {
                // One bundle is built up front for every branch, though only the branches that
                // open a screen use it.
                val bundle = buildVerificationBundle(sendCodeContext)
                when (code) {
                    // Code sent: open code entry with the bundle, record the send event, and close
                    // this screen.
                    0 -> {
                        view.hideLoading()
                        view.showMessage(
                            UserI18n.getLocalizedText(
                                context,
                                loginLocale,
                                "login.toast_code_sent",
                                R.string.get_vercode_success
                            )
                        )
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSend()
                        view.finish()
                    }
                    6008 -> { //手机号被封禁
                        view.hideLoading()
                        view.showMessage(msg)
                        //手机号封禁跳转验证码界面
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSend()
                        view.finish()
                    }
                    // Hands the number over to the voice-code screen, with no toast and no send
                    // tracking.
                    115 -> { //语音验证码
                        view.hideLoading()
                        VoiceCodeActivity.startVerificationCodeActivity(context, bundle)
                        view.finish()
                    }
                    // Closes any open captcha and shows the shared limit dialog.
                    105, 116 -> {
                        view.hideLoading()
                        view.dismissCaptcha()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    // Only reports a failed-result event with the server message; nothing appears
                    // in the view beyond hiding the loading.
                    99 -> {
                        view.hideLoading()
                        UserLoginUbt.userResultExpose(
                            null,
                            UserLoginUbt.loginGuid,
                            "短信验证码登录",
                            "false",
                            "99",
                            msg,
                            null,
                            "user_login",
                            "usr_login_ok",
                            "usr_login_ok",
                            UserLoginUbt.getLoginDuration(false)
                        )
                    }
                    else -> {
                        // Uses localized fallback text when the server message is empty or null.
                        if (TextUtils.isEmpty(msg))
                            view.showMessage(
                                UserI18n.getLocalizedText(
                                    context,
                                    loginLocale,
                                    "login.error_code_fetch_failed",
                                    R.string.user_login_code_fetch_failed
                                )
                            )
                        else
                            view.showMessage(msg)
                        view.hideLoading()
                    }
                }
            }
        }
    }

    /**
     * Builds the extras shared by the code-entry and voice-code screens. "from" is always 3, and
     * "source" is added only when it is non-null.
     */
    private fun buildVerificationBundle(sendCodeContext: SendCodeContext): Bundle {
        return Bundle().apply {
            putString("phone", sendCodeContext.mobile)
            putString("areaCode", sendCodeContext.areaCode)
            putInt("from", 3)
            source?.let { putString("source", it) }
        }
    }

    /**
     * A non-forced call reuses the cached list, or returns if a load is already running. A forced
     * call always starts a new request that supersedes older ones. For example, with generation 4
     * a request captures 5; if a reload starts 6 before it returns, the result tagged 5 is
     * dropped.
     */
    private fun loadAreaCodeList(force: Boolean) {
        if (!areaCodeEnabled || isViewDestroyed) return
        if (!force) {
            areaCodeList?.let { cachedList ->
                updateAreaCodeState(AreaCodePageState.Content(cachedList))
                return
            }
            if (areaCodeState is AreaCodePageState.Loading) return
        }

        val requestGeneration = ++areaCodeRequestGeneration
        updateAreaCodeState(AreaCodePageState.Loading)
        coroutine.launch {
            val result = try {
                val response = UserNetClient.create(LoginService::class.java)
                    .queryAreaCodeList(QueryAreaCodeListRequest(loginLocale))
                    .awaitCall()
                if (response.isSuccess) {
                    // The validator turns the raw response data into the list shown in the view.
                    AreaCodePageState.Content(AreaCodeDataValidator.validate(response.data))
                } else {
                    AreaCodePageState.Error
                }
            } catch (e: Exception) {
                AreaCodePageState.Error
            }
            // 页面已销毁或已有更新的请求时丢弃结果
            if (isViewDestroyed || requestGeneration != areaCodeRequestGeneration) return@launch
            // Only Content results update the cache, so a failed forced reload keeps the earlier
            // list in areaCodeList while the view gets Error.
            if (result is AreaCodePageState.Content) {
                areaCodeList = result.data
            }
            updateAreaCodeState(result)
        }
    }

    override fun reloadAreaCodeList() {
        loadAreaCodeList(force = true)
    }

    /**
     * Raising the generation here stops a request left over from an earlier view from writing into
     * this one. Clearing the cache and resetting to Idle means the non-forced load below always
     * sends a request.
     */
    override fun onLoginViewCreated() {
        isViewDestroyed = false
        areaCodeRequestGeneration++
        areaCodeList = null
        updateAreaCodeState(AreaCodePageState.Idle)
        if (areaCodeEnabled) {
            loadAreaCodeList(force = false)
        }
    }

    /**
     * Writes the state directly instead of through updateAreaCodeState, so the view is not told
     * about this reset.
     */
    override fun onDestroyView() {
        isViewDestroyed = true
        areaCodeRequestGeneration++
        areaCodeList = null
        areaCodeState = AreaCodePageState.Idle
    }

    /**
     * Records the state even after destroy, but tells the view only while it is alive.
     */
    private fun updateAreaCodeState(state: AreaCodePageState) {
        areaCodeState = state
        if (!isViewDestroyed) {
            view.onAreaCodeStateChanged(state)
        }
    }


    /**
     * The icon is chosen for the state being switched to: when currently checked, the unchecked
     * image is shown. A configured image wins over the bundled drawable. If both are null the icon
     * stays the same, but the flag still flips.
     */
    override fun toggleProtocolChecked() {
        val drawable: Drawable? = if (protocolChecked) {
            initConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(
                R.drawable.user_icon_protocol_uncheck_new
            )
        } else {
            initConfig?.protocolCheckedCircleImage ?: context?.getDrawable(
                R.drawable.user_icon_protocol_check_new
            )
        }
        drawable?.let { view.setProtocolIcon(it) }
        protocolChecked = !protocolChecked
    }

    /**
     * The dialog is built once and kept. Confirming it ticks the box and then continues the Ali
     * login. With a null context no dialog is built and the tap does nothing.
     */
    private fun checkAliLoginProtocol() {
        if (!protocolChecked) {
            if (loginProtocolDialog == null) {
                context?.let { ctx ->
                    val builder = ProtocolStatusDialogUtils.getAliLoginProtocolText(ctx, loginLocale)
                    val dialogContentView =
                        ProtocolStatusDialogUtils.createDialogContentView(ctx, builder)
                    loginProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(ctx, loginLocale, dialogContentView, {
                        toggleProtocolChecked()
                        closeAliLoginPage()
                    })
                }
            }
            loginProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            closeAliLoginPage()
        }
    }

    /**
     * Acts only when the context is a live LoginActivity and passes false to its Ali handler; in
     * every other case it does nothing.
     */
    private fun closeAliLoginPage() {
        val activity = context
        if (activity is LoginActivity) {
            if (activity.isDestroyed || activity.isFinishing) return
            activity.handleAliLogin(false)
        }
    }


    /**
     * Same pattern as the Ali check: a cached dialog whose confirm ticks the box and continues the
     * external login.
     */
    private fun checkExternalLoginProtocol() {
        if (!protocolChecked) {
            if (externalLoginProtocolDialog == null) {
                context?.let { ctx ->
                    val builder = ProtocolStatusDialogUtils.getExternalLoginProtocolText(ctx, loginLocale)
                    val dialogContentView =
                        ProtocolStatusDialogUtils.createDialogContentView(ctx, builder)
                    externalLoginProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(ctx, loginLocale, dialogContentView, {
                        toggleProtocolChecked()
                        closeExternalLoginPage()
                    })
                }
            }
            externalLoginProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            closeExternalLoginPage()
        }
    }

    private fun closeExternalLoginPage() {
        val activity = context
        if (activity is LoginActivity) {
            if (activity.isDestroyed || activity.isFinishing) return
            activity.handleExternalLogin(false)
        }
    }

    /**
     * Unlike the other routes, this builds a new dialog on every call. Its confirm action captures
     * this call's sendCodeContext, so it submits the number entered now. Disagreeing only records
     * a click.
     */
    private fun checkVerCodeProtocol(sendCodeContext: SendCodeContext) {
        if (!protocolChecked) {
            val builder = ProtocolStatusDialogUtils.getVerificationCodeProtocolText(context, loginLocale)
            val dialogContentView =
                ProtocolStatusDialogUtils.createDialogContentView(context, builder)
            verCodeProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, dialogContentView, {
                toggleProtocolChecked()
                submitSendCode(sendCodeContext)
                UserUbtUtil.trackClickWithSuffix("usr", "user_login", "user_protocol_dialog_agree")
            }, {
                UserUbtUtil.trackClickWithSuffix("usr", "user_login", "user_protocol_dialog_disagree")
            })
            verCodeProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    verCodeProtocolDialog?.show()
                    // The exposure is recorded only when the dialog is actually shown.
                    UserUbtUtil.trackExpose("usr", "user_login", "user_protocol_dialog", null)
                }
            }
        } else {
            submitSendCode(sendCodeContext)
        }
    }


    override fun onAliLoginClick() {
        checkAliLoginProtocol()
    }

    /**
     * The cast throws if the context is null or does not implement ILoginCallback.
     */
    override fun attachLoginCallback(context: Context?) {
        loginCallback = (context as ILoginCallback)
    }

    override fun abortLogin() {
        loginCallback?.onAbort()
    }

    /**
     * The click is tracked before the agreement check, so it is recorded even when the dialog
     * blocks the login.
     */
    override fun onWeChatLoginClick() {
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "component_default_page",
            "usr_wechat_login"
        )
        if (!protocolChecked) {
            if (weChatProtocolDialog == null) {
                context?.let { ctx ->
                    val builder = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(ctx, loginLocale)
                    val dialogContentView =
                        ProtocolStatusDialogUtils.createDialogContentView(ctx, builder)
                    weChatProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(ctx, loginLocale, dialogContentView, {
                        toggleProtocolChecked()
                        closeWeChatLoginPage()
                    })
                }
            }

            weChatProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            closeWeChatLoginPage()
        }
    }

    /**
     * The link is turned into a locale-specific privacy URL before the web page opens.
     */
    override fun openProtocolLink(url: String?) {
        WebStarter.create(context).setUrl(LoginProtocolI18n.getPrivacyUrl(loginLocale, url)).start()
    }

    /**
     * Same guard as the other close helpers: only a live LoginActivity receives the false WeChat
     * signal.
     */
    private fun closeWeChatLoginPage() {
        if (context is LoginActivity) {
            if ((context as LoginActivity).isDestroyed || (context as LoginActivity).isFinishing) return
            (context as LoginActivity).handleWeChatLogin(false)
        }
    }

    /**
     * Any delete-key event other than key-up (down or multiple) marks that the user deleted input.
     * The flag never resets here.
     */
    override fun onPhoneKeyEvent(event: KeyEvent?) {
        if ((event != null && event.keyCode == KEYCODE_DEL && event.action != KeyEvent.ACTION_UP)) {
            if (!isDelete) isDelete = true
        }
    }

    /**
     * Checks the slider offset against the context stored by submitSendCode. With no network, no
     * request is made and the captcha is closed.
     */
    override fun checkSwipeCaptcha(sliderXOffset: Int) {
        if (NetUtils.isNetworkAvailable(context)) {
            val sendCodeContext = sendCodeContext
            val bundle = buildVerificationBundle(sendCodeContext)
            swipeCaptchaManager.checkSwipeCaptcha(
                sendCodeContext,
                sliderXOffset,
                {
                    // On success the message shows first, then the captcha closes, and then the
                    // code-entry screen takes over from this one.
                    view.showMessage(
                        UserI18n.getLocalizedText(
                            context,
                            loginLocale,
                            "login.toast_code_sent",
                            R.string.get_vercode_success
                        )
                    ) //获取验证码成功，跳转验证码界面
                    view.dismissCaptcha()
                    VerificationCodeActivity.startWithBundle(context, bundle)
                    trackSmsSend()
                    view.finish()
                }
            ) { code, msg ->
                view.hideLoading()
                when (code) {
                    // Shows an inline captcha error and leaves the captcha open, because
                    // dismissCaptcha is not called in this branch.
                    107 -> {
                        view.showCaptchaError(
                            true,
                            UserI18n.getLocalizedText(
                                context,
                                loginLocale,
                                "login.error_swipe_captcha_check_failed",
                                R.string.swipe_captcha_check_error
                            )
                        )
                    }
                    6008 -> { //手机号被封禁
                        view.showMessage(msg)
                        //手机号封禁跳转验证码界面
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSend()
                        view.finish()
                    }
                    115 -> {
                        VoiceCodeActivity.startVerificationCodeActivity(context, bundle)
                        view.finish()
                    }
                    // Same limit handling as in requestCaptcha, sharing the one dialog.
                    105, 116 -> {
                        view.dismissCaptcha()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    else -> {
                        // Any other code shows the server message as-is and closes the captcha.
                        view.showMessage(msg)
                        view.dismissCaptcha()
                    }
                }
            }
        } else {
            // The offline branch hides loading and the captcha itself, because no callback will
            // run.
            view.showMessage(
                UserI18n.getLocalizedText(
                    context,
                    loginLocale,
                    "login.error_request_failed",
                    R.string.user_mine_request_error
                )
            )
            view.hideLoading()
            view.dismissCaptcha()
        }
    }

    /**
     * Shows loading with empty text and reloads using the stored send context.
     */
    override fun refreshSwipeCaptcha() {
        view.showLoading("")
        getSwipeCaptcha(sendCodeContext)
    }

    /**
     * Handing these on to captchaImpl keeps the image-captcha state in one object.
     */
    override fun onCaptchaClose() {
        captchaImpl.onCaptchaClose()
    }

    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onSuccess() { }
            // Refresh failures are shown and tracked together with their code; success needs no
            // action here.
            override fun onFailed(code: Int, msg: String) {
                UserUtils.showCodeMessageWithTrack(
                    context,
                    code,
                    msg,
                    0,
                    "图形验证码验证环节失败"
                )
            }
        })
    }

    override fun onInputFinish(captcha: String) {
        captchaImpl.onInputFinish(captcha)
    }


    /**
     * Image-captcha send path, used when the swipe path returns -9999. The literal "1" and 3 are
     * passed through unchanged.
     */
    private fun initSendCaptcha(sendCodeContext: SendCodeContext, captcha: String?) {
        val mobile = sendCodeContext.mobile
        captchaImpl.sendCaptcha("1", mobile, sendCodeContext.areaCode, captcha, 3,object :ICaptchaCallback{
            override fun onCaptchaSuccess(imageCaptchaLoginView: ImageCaptchaLoginView?) {
                //点击获取验证码时 如果经过获取图形验证码 判断为可获取 则进入验证码界面 并关闭图形验证码
                imageCaptchaLoginView?.inactive()
                // Same success route as the SMS path: code entry with the shared bundle, send
                // tracking, then this screen closes.
                val bundle = buildVerificationBundle(sendCodeContext)
                VerificationCodeActivity.startWithBundle(context, bundle)
                trackSmsSend()
                view.finish()
            }

            // Wrong image-captcha input is shown and tracked with an empty code string.
            override fun onInputCaptchaError() {
                UserUtils.showMessageWithTrack(
                    context,
                    "",
                    UserI18n.getLocalizedText(
                        context,
                        loginLocale,
                        "login.error_captcha_image_wrong",
                        R.string.captcha_image_error
                    ),
                    0,
                    "图形验证码验证环节失败"
                )
            }

            override fun onSendCaptchaFail(
                errCode: Int,
                msg: String?
            ) {
                // Voice code is launched from the mobile and 3 directly, not from the bundle, so
                // the area code and source are not passed here.
                if (errCode == 115) {
                    VoiceCodeActivity.launch(context, mobile, 3)
                    view.finish()
                } else {
                    UserUtils.showCodeMessageWithTrack(
                        context,
                        errCode,
                        msg,
                        0,
                        "图形验证码验证环节失败"
                    )
                }
            }

        })
    }

    private fun trackSmsSend() {
        UserUbtUtil.trackExpose("usr", "user_login", "user_sms_send")
    }


    /**
     * Dismisses and drops the cached dialogs so a later check would build new ones.
     */
    override fun onDestroy() {
        // The qualified super call selects AbstractPresenter's implementation from among this
        // class's supertypes.
        super<AbstractPresenter>.onDestroy()
        // Releases the image-captcha helper before the cached dialogs are dismissed.
        captchaImpl.onDestroy()
        loginProtocolDialog?.dismiss()
        loginProtocolDialog = null
        weChatProtocolDialog?.dismiss()
        weChatProtocolDialog = null
        verCodeProtocolDialog?.dismiss()
        verCodeProtocolDialog = null
        externalLoginProtocolDialog?.dismiss()
        externalLoginProtocolDialog = null
    }

    companion object {
        /**
         * Compared against event.keyCode in onPhoneKeyEvent to detect the delete key.
         */
        private const val KEYCODE_DEL = 67
    }


    //获取滑动验证码
    private fun getSwipeCaptcha(sendCodeContext: SendCodeContext) {
        // Loads the swipe images for the mobile; on success loading is hidden and the background,
        // piece and y position go to the view.
        val mobile = sendCodeContext.mobile
        swipeCaptchaManager.loadSwipeCaptcha(mobile, { bgBitmap, swipeBitmap, yPosition ->
            view.hideLoading()
            view.showSwipeCaptcha(bgBitmap, swipeBitmap, yPosition)
        }) { code, msg ->
            view.hideLoading()
            when (code) {
                -9999 -> {//刷新验证码接口失败，老图形验证码兜底
                    // Falls back to the image captcha when the swipe images cannot be loaded.
                    initSendCaptcha(sendCodeContext, null)
                }
                105, 116 -> {
                    view.dismissCaptcha()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                else -> {
                    // Any other failure shows the message only, so an already open captcha stays
                    // on screen.
                    view.showMessage(msg)
                }
            }
        }
    }

    /**
     * Sends analytics for the send-code tap and stores the action start time in preferences.
     */
    private fun reportSendCaptchaEvent(phone: String){
        val page = 1
        // 埋点1
        UbtUtil.addPlatformCustomEvent("click_send_captcha", hashMapOf("page" to "$page"))
        val latLng = LocationManager.getInstance().latLng
        // Latitude and longitude default to 0.0 when no location is known, so the event always has
        // both fields.
        val lat = latLng?.latitude ?: 0.0
        val lng = latLng?.longitude ?: 0.0
        // 埋点3
        UbtUtil.addPlatformCustomEvent(
            "click_mobile_code",
            hashMapOf("clientId" to ClientIdUtils.getClientId(context), "mobile" to phone, "lat" to "$lat", "lng" to "$lng")
        )

        // Saves the current time in the format UserUtils.dateToSecond returns, under a separate
        // preferences file.
        SPHandle
            .getInstance(context, "sp_user_login_action_begin_time_config")
            .putString("user_login_action_begin_time", UserUtils.dateToSecond(Date()))

        UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_开始", null)
    }

    /**
     * Being nested, it can reach the presenter's private members, such as view, loginLocale and
     * requestCaptcha. Its handlers cast presenter.context to BaseActivity and return early when
     * that activity is invalid.
     */
    class GateWaySwipeCaptchaListener(

        private val presenter: NormalLoginPresenterImpl,
        private val mobile: String

    ) : OnSwipeCaptchaListener {
        override fun onFail(code: Int, msg: String?) {
            val activity = presenter.context as BaseActivity
            if (UserUtils.isActivityInvalid(activity)) return
            var msgStr: String? = msg
            // Code 2000 replaces the server message with localized text; a null message otherwise
            // becomes an empty string.
            if (code == 2000) {
                msgStr = UserI18n.getLocalizedText(
                    presenter.context,
                    presenter.loginLocale,
                    "login.error_swipe_captcha_request_failed",
                    R.string.swipe_captcha_request_error
                )
            } else if (msgStr == null) {
                msgStr = ""
            }
            presenter.view.showMessage(msgStr)
        }

        override fun onSuccess() {
            val activity = presenter.context as BaseActivity
            if (UserUtils.isActivityInvalid(activity)) return
            // Builds a new context from the mobile alone and skips submitSendCode, so the stored
            // sendCodeContext and mobile fields are not updated here.
            presenter.requestCaptcha(SendCodeContext(mobile))
        }
    }
}
