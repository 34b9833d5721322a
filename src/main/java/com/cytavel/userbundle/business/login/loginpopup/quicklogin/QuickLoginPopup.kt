/*
 * Runs a half-screen one-tap login sheet: it shows the phone number passed in, asks for agreement
 * to the carrier and app terms, gets a carrier token from the third-party auth platform, and
 * exchanges that token with the login service. Control flows from the login button through consent
 * (checkbox or dialog) to startOneClickAuth, then to requestQuickLogin, which branches to success,
 * identity verification or failure. The failure paths hide the shared loading dialog and hand over
 * to the next login strategy popup. The popup must be opened through show(), which registers the
 * login broadcast receiver and binds views before display, and closing it finishes the host
 * activity.
 */
package com.cytavel.userbundle.business.login.loginpopup.quicklogin

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R

import com.bumptech.glide.Glide
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResult
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.i18n.LoginHeaderI18n
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.HeaderBgImageInfo
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.LoginPopHeaderBgView

import kotlinx.coroutines.launch

import org.json.JSONObject

import razerdp.basepopup.BasePopupWindow

/**
 * Popup bound to one activity; loginParams carries the phone, platform type, biz tag and skip flag
 * that are read and written below, and customizationResult may replace the header image and is
 * passed on to the next popup.
 */
class QuickLoginPopup @JvmOverloads constructor(
    private val activity: Activity,
    val loginParams: LoginParams?,
    private val customizationResult: LoginCustomizationResult? = null
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener, LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * Created lazily on first access, which happens in init; its success listener closes this
     * popup, and handleLoginSuccess hands it the returned LoginInfo.
     */
    private val loginCheck: LoginCheckImpl by lazy { LoginCheckImpl(hostActivity, null) }
    /**
     * Scope for the requests launched in requestQuickLogin and verifyEntityAndLogin.
     */
    private val coroutineSupport = CoroutineSupport()

    private var headerBgView: LoginPopHeaderBgView? = null
    private var loginButton: TextView? = null
    private var protocolLayout: RelativeLayout? = null

    private var protocolCheckImage: ImageView? = null

    /**
     * True only after the user agreed to the terms; initViews resets it to false on every show,
     * and handleLoginButtonClick reads it to choose between starting auth and showing the consent
     * dialog.
     */
    private var protocolChecked = false

    private var phoneText: TextView? = null

    private var agreementText: TextView? = null

    private var closeImage: ImageView? = null

    private var otherLoginText: TextView? = null
    /**
     * Built on first need and then reused, so its text keeps the locale and platform type read
     * when it was created.
     */
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Registered in show and unregistered in dismiss; it calls back onLoginSuccess, which closes
     * the popup when a login broadcast arrives from elsewhere.
     */
    private val loginReceiver by lazy { LoginOrOutReceiver() }

    /**
     * Loading dialog shared by the auth and request paths; the success and failure handlers below
     * hide it.
     */
    private val loadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(hostActivity) }

    val hostActivity: Activity
        get() = activity

    /**
     * Read again on every access, so texts built later follow the current locale.
     */
    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    private val sourceName: String
        get() = "half_screen_quick"
    private val pageName: String
        get() = "usr_Half_screen_login"
    /**
     * Evaluates to usr_Half_screen_login+half_screen_quick, which is pushed as the tracked page
     * when the popup is shown.
     */
    private val pageId: String
        get() = "$pageName+$sourceName"

    /**
     * Any successful login driven by loginCheck closes the popup.
     */
    init {
        loginCheck.setOnLoginSuccessListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.popup_user_login_quick)
    }

    /**
     * Slides in from one parent height below, with Y going from 1 to 0, over 200 ms.
     */
    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f
        ).apply {
            duration = 200
        }
    }

    /**
     * Mirrors the show animation: Y goes from 0 to 1, so the sheet slides down out of view over
     * 200 ms.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        ).apply {
            duration = 200
        }
    }

    override fun onLoginSuccess() {
        dismiss()
    }

    /**
     * Logout broadcasts are ignored; only a login affects this popup.
     */
    override fun onLogoutSuccess() {

    }

    /**
     * Order matters: the receiver and views are set up before showPopupWindow, and the two module
     * exposures and the page view are tracked only after display.
     */
    override fun show() {
        LoginPageTracker.pushPage(pageId)
        LoginTrackSession.setCurrentPage(pageId)
        registerLoginReceiver()
        initViews()
        updateButtonTexts()
        showPopupWindow()
        trackModuleExpose("usr_other_login_type") // 其他登录方式
        trackModuleExpose("usr_One_click_login") // 一键登录
        LoginTrackHelper.trackPageView(activity, pageName, sourceName, null, false, buildTrackParams())
    }

    /**
     * Unregistering here pairs with registerLoginReceiver in show, and page-out tracking uses the
     * same biz and source params as the page view.
     */
    override fun dismiss() {
        super.dismiss()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver)
        LoginTrackHelper.trackPageOut(activity, pageName, sourceName, null, false, buildTrackParams())
    }

    /**
     * Closing the popup by any path ends the host activity, so the activity does not outlive the
     * sheet.
     */
    override fun onDismiss() {
        super.onDismiss()
        activity.finish()
    }

    /**
     * Binds views and listeners each time the popup is shown; the protocol is reset to unchecked,
     * so consent from an earlier showing is not kept.
     */
    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        // Taps outside do not close the sheet; it closes through the close icon, a strategy switch
        // or a login result.
        setOutSideDismiss(false)
        protocolChecked = false
        headerBgView = findViewById(R.id.loginPopHeaderBgView)
        protocolLayout = findViewById(R.id.quick_login_popup_protocol_rl)
        loginButton = findViewById(R.id.quick_login_popup_tv)
        protocolCheckImage = findViewById(R.id.quick_login_popup_protocol_check_iv)
        phoneText = findViewById(R.id.quick_login_popup_phone_tv)
        closeImage = findViewById(R.id.quick_login_close_iv)
        otherLoginText = findViewById(R.id.quick_login_popup_other_tv)
        loginButton?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        closeImage?.setOnClickListener(this)
        otherLoginText?.setOnClickListener(this)
        updateHeaderBackground()
        fillPhoneNumber()
        updateProtocolCheck(true)
        initAgreementText()
    }

    /**
     * Texts come from UserI18n for the current locale, with the string resource passed as the
     * fallback.
     */
    private fun updateButtonTexts() {
        contentView?.findViewById<TextView>(R.id.quick_login_popup_tv)?.text =
            UserI18n.getLocalizedText(
                activity,
                locale,
                "login.submit_local_number",
                R.string.user_login_popup_quick_submit
            )
        contentView?.findViewById<TextView>(R.id.quick_login_popup_other_tv)?.text =
            UserI18n.getLocalizedText(activity, locale, "login.other_login_way", R.string.other_login_way)
    }

    /**
     * closeImage must already be bound, because the non-null assertion throws otherwise; initViews
     * binds it before calling here.
     */
    private fun updateHeaderBackground() {
        Glide.with(activity).load("https://resource.51downapp.cn/user_popup_login_close.png").into(closeImage!!)
        val customizedImg = customizationResult?.popPrimaryImage
        // A blank or missing customized image falls back to the locale's default header URL; for
        // example, a popPrimaryImage of " " gives Type.DEFAULT.
        val bgInfo = if (customizedImg.isNullOrBlank()) {
            HeaderBgImageInfo(LoginHeaderI18n.getHeaderImageUrl(locale), HeaderBgImageInfo.Type.DEFAULT)
        } else {
            HeaderBgImageInfo(customizedImg, HeaderBgImageInfo.Type.CUSTOMIZATION)
        }
        headerBgView?.initBgByType(bgInfo)
    }

    private fun fillPhoneNumber() {
        // A missing phone shows an empty label instead of null.
        val phoneStr = loginParams?.phone ?: ""
        phoneText?.text = phoneStr
    }

    /**
     * With isInit true the box is forced unchecked; otherwise it toggles, so false shows the
     * checked icon and becomes true. The default false and a null both take the toggle path.
     */
    private fun updateProtocolCheck(isInit: Boolean? = false) {
        if (isInit == true) {
            protocolCheckImage?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckImage?.setImageResource(
                if (!protocolChecked) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new
            )
            protocolChecked = !protocolChecked
        }
    }

    /**
     * Builds the agreement line as prefix, carrier protocol link, separator, app legal link,
     * separator and suffix, with each plain part in gray; when no operator type is found, the text
     * view keeps its layout text.
     */
    private fun initAgreementText() {
        agreementText = findViewById(R.id.quick_login_popup_agreement_tv)
        val platformType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(activity)
        platformType?.let {
            // This local shadows the field of the same name, so the block below writes to the
            // field through the qualified this.
            val agreementText = SpannableStringUtil.getBuilder(LoginProtocolI18n.getQuickLoginPrefix(hostActivity, locale))
                .setForegroundColor(ContextCompat.getColor(hostActivity, R.color.user_color_879099))
                .append(getProtocolName(it))
                .setClickSpan(object : CommonClickSpan(
                    hostActivity,
                    R.color.tab_color_text_select
                ) {
                    override fun onClick(widget: View) {
                        openPlatformProtocol(it)
                    }
                })
                .append(LoginProtocolI18n.getListSeparator(locale))
                .setForegroundColor(ContextCompat.getColor(hostActivity, R.color.user_color_879099))
                .append(LoginProtocolI18n.getLegalHint(hostActivity, locale))
                .setClickSpan(object : CommonClickSpan(
                    hostActivity,
                    R.color.tab_color_text_select
                ) {
                    override fun onClick(widget: View) {
                        openProtocolDialog()
                    }
                })
                .append(LoginProtocolI18n.getListSeparator(locale))
                .setForegroundColor(ContextCompat.getColor(hostActivity, R.color.user_color_879099))
                .append(LoginProtocolI18n.getQuickLoginSuffix(hostActivity, locale))
                .setForegroundColor(ContextCompat.getColor(hostActivity, R.color.user_color_879099))
                .create()
            this@QuickLoginPopup.agreementText?.let {
                // The custom movement method makes the click spans respond to taps, and a
                // transparent highlight hides the tap background.
                it.movementMethod = CustomLinkMovementMethod.getInstance()
                it.text = agreementText
                it.highlightColor = ContextCompat.getColor(hostActivity, android.R.color.transparent)
            }
        }
    }

    /**
     * Repeated taps inside the double-click window are dropped before any view is matched, so a
     * fast second tap cannot start two auth flows.
     */
    override fun onClick(v: View?) {
        if (UserDoubleClick.isDoubleClick()) {
            return
        }
        // Views are matched by equality against the fields bound in initViews, and an unmatched
        // view is ignored.
        when (v) {
            loginButton -> clickOneClickLogin()
            protocolLayout -> updateProtocolCheck()
            closeImage -> dismiss()
            otherLoginText -> clickOtherLogin()
        }
    }

    private fun clickOtherLogin() {
        skipToNextLoginStrategy()
        trackButtonClick("usr_other_login_type")
    }

    /**
     * Marks the quick strategy as skipped by its ordinal so LoginPopupHelper shows a different
     * popup, reusing the same params and customization.
     */
    private fun skipToNextLoginStrategy() {
        dismiss()
        loginParams?.skipLoginStrategy = LoginStrategy.QUICK.ordinal
        LoginPopupHelper.showLoginPopup(activity, loginParams, customizationResult)
    }

    private fun clickOneClickLogin() {
        handleLoginButtonClick()
        trackButtonClick("usr_One_click_login")
    }

    /**
     * With consent given, auth starts at once; otherwise the consent dialog is shown, and
     * confirming it ticks the box and starts auth in one step.
     */
    private fun handleLoginButtonClick() {
        if (protocolChecked) {
            startOneClickAuth()
        } else {
            if (protocolDialog == null) {
                val dialogLocale = locale
                val content = ProtocolStatusDialogUtils.getQuickLoginProtocolText(
                    activity,
                    dialogLocale,
                    loginParams?.platformType
                )
                val contentView = ProtocolStatusDialogUtils.createDialogContentView(activity, content)
                protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(
                    activity,
                    dialogLocale,
                    contentView
                ) {
                    // protocolChecked is false whenever this dialog opens, so this toggle sets it
                    // to true.
                    updateProtocolCheck()
                    startOneClickAuth()
                }
            }
            // Keeps a second show from stacking while the dialog is already up.
            if (protocolDialog?.isShowing == false) {
                protocolDialog?.show()
            }
        }
    }

    /**
     * 一键登录
     */
    private fun startOneClickAuth() {
        // Loading stays up until a success, verification or failure handler hides it.
        CantCancelLoadingDialogHelper.showLoading(
            activity, loadingDialog, UserI18n.getLocalizedText(
                activity,
                locale,
                "login.loading_logging_in",
                R.string.login_wait_info
            )
        )
        // The operator type is read before auth and passed on to set the request's mobileType.
        val operatorType = MobTechAuthUtil.getPlatformType(context)
        val loginAuthSource = LoginFullChainTrackHelper.mobileEventSource(
            MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
        )
        // Auth goes ahead only when a platform type is given and resolves to a QuickLoginPlatform;
        // in any other case the unavailable message below is shown, which also moves on to the
        // next strategy.
        loginParams?.platformType?.let { platformType ->
            UserLoginUbt.onExchangeTokenExpose(hostActivity)
            (HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?)?.let { platform ->
                platform.startAuth(hostActivity, object : AuthListener<String> {
                    override fun onSuccess(resultData: String?) {
                        // A null token is tracked as an authorization failure with code 0 and then
                        // handled as a quick-login failure.
                        if (resultData == null) {
                            LoginFullChainTrackHelper.track(
                                hostActivity,
                                LoginFullChainTrackHelper.Event(
                                    "mobileLoginAuth",
                                    "一键登录授权",
                                    "failed",
                                    "0",
                                    "",
                                    "",
                                    loginAuthSource
                                )
                            )
                            handleLoginFailure(
                                UserI18n.getLocalizedText(
                                    hostActivity,
                                    locale,
                                    "login.error_quick_login_failed",
                                    R.string.user_login_quick_failed
                                )
                            )
                            return
                        }
                        // The request is launched asynchronously, so the success event recorded
                        // right after it reflects the carrier authorization, not the login result.
                        requestQuickLogin(loginParams?.phone, resultData, platformType, operatorType)
                        LoginFullChainTrackHelper.track(
                            hostActivity,
                            LoginFullChainTrackHelper.Event(
                                "mobileLoginAuth",
                                "一键登录授权",
                                "success",
                                "0",
                                "",
                                "",
                                loginAuthSource
                            )
                        )
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        LoginFullChainTrackHelper.track(
                            hostActivity,
                            LoginFullChainTrackHelper.Event(
                                "mobileLoginAuth",
                                "一键登录授权",
                                "failed",
                                LoginFullChainTrackHelper.normalizeSdkCode(code),
                                errMsg,
                                "",
                                loginAuthSource
                            )
                        )
                        CantCancelLoadingDialogHelper.hideLoading(hostActivity, loadingDialog)
                        handleLoginFailure(errMsg)
                    }
                })
                // Returning here keeps the unavailable fallback from running once auth has
                // started; the listener reports the outcome.
                return
            }
        }
        handleLoginFailure(
            UserI18n.getLocalizedText(
                activity,
                locale,
                "login.error_quick_login_unavailable",
                R.string.user_login_quick_unavailable
            )
        )
    }

    /**
     * 请求登录接口
     */
    private fun requestQuickLogin(
        mobile: String?,
        quickLoginToken: String,
        platformType: String,
        operatorType: String?
    ) {
        // Module exposure is reported before the request is launched.
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "half_screen_quick")
        coroutineSupport.launch {
            val service = UserNetClient.createService(LoginService::class.java)
            val request = QuickLoginRequest().apply {
                loginSourceType = "AppHalfScreen"
                ssid = UserUtils.getSsid(context)
                // For CMCC the token string is used as it is; for other platforms it must be a
                // JSON object whose processId, token, authCode and opToken fields are copied, and
                // a string that is not JSON makes JSONObject throw.
                if (platformType == "CMCC") {
                    userToken = quickLoginToken
                    cardNumType = "1"
                } else {
                    val tokenJson = JSONObject(quickLoginToken)
                    processId = tokenJson.optString("processId")
                    userToken = tokenJson.optString("token")
                    authCode = tokenJson.optString("authCode")
                    opToken = tokenJson.optString("opToken")
                    cardNumType = "6"
                }
                // An operator outside these three leaves mobileType at the request's default.
                when (operatorType) {
                    "CM" -> mobileType = 0 // 移动
                    "CU" -> mobileType = 1 // 联通
                    "CT" -> mobileType = 2 // 电信
                }
                // adCode is filled from city and cityCode from street, along with the current
                // coordinates as strings.
                adCode = LocationManager.getInstance().city
                cityCode = LocationManager.getInstance().street
                latitude = LocationManager.getInstance().latLng.latitude.toString()
                longitude = LocationManager.getInstance().latLng.longitude.toString()
                clientId = ClientIdUtils.getClientId(hostActivity)
            }
            val quickLoginHiCall = service.quickLogin(request)
            val quickLoginResponse = KotlinExtensions.await(quickLoginHiCall)
            // The API result is tracked before branching, with a code of -10001 passed as a
            // separate flag.
            LoginFullChainTrackHelper.trackApiResult(
                hostActivity,
                "mobileLogin",
                "一键登录",
                quickLoginResponse.code,
                quickLoginResponse.msg,
                quickLoginResponse.isSuccess,
                quickLoginResponse.code == -10001,
                "cytavel.auth.quickLanding",
                LoginFullChainTrackHelper.mobileEventSource(
                    MobTechAuthUtil.getQuickLoginPlatformOperatorType(hostActivity)
                )
            )
            // Success closes the popup and logs in; API failures go to the code-based handler
            // along with the original token and platform, so a verification retry can reuse them.
            when {
                quickLoginResponse.isSuccess -> handleLoginSuccess(quickLoginResponse.data)
                quickLoginResponse.isApiFailed -> handleQuickLoginResult(
                    quickLoginResponse.data,
                    quickLoginResponse.code,
                    quickLoginResponse.msg,
                    mobile,
                    quickLoginToken,
                    platformType
                )
            }
            // The result is reported after branching, and the code and message are sent even when
            // the login succeeded.
            UserLoginUbt.userResultExpose(
                context = context,
                loginGuid = UserLoginUbt.loginGuid,
                loginType = "half_screen_quick",
                loginResult = quickLoginResponse.isSuccess.toString(),
                failureReasonCode = quickLoginResponse.code.toString(),
                failureReason = quickLoginResponse.msg,
                loginDuration = UserLoginUbt.getLoginDuration()
            )
        }
    }

    /**
     * Shared failure path: a toast appears only for a live activity and a non-empty message, then
     * loading is hidden and the next strategy takes over, which dismisses this popup.
     */
    private fun handleLoginFailure(msg: String) {
        if (UserPlatformUtils.isActivityAlive(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastLong(activity, msg)
        }
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        skipToNextLoginStrategy()
    }

    private fun handleQuickLoginResult(
        data: LoginInfo?,
        code: Int,
        msg: String,
        mobile: String?,
        quickLoginToken: String,
        platformType: String
    ) {
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        // Code 99 only hides loading and leaves the popup open, 6005 sends the user to identity
        // verification, and any other code is treated as a failure.
        when (code) {
            99 -> {

            }

            6005 -> {
                verifyIdentityThenLogin(data?.authUrl, data?.authToken, mobile, quickLoginToken, platformType)
            }

            else -> handleLoginFailure(msg)
        }
    }

    private fun verifyIdentityThenLogin(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        quickLoginToken: String,
        platformType: String
    ) {
        // Both the verification URL and the token are required; if either is missing, the
        // quick-login failure path runs.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            handleLoginFailure(
                UserI18n.getLocalizedText(
                    activity,
                    locale,
                    "login.error_quick_login_failed",
                    R.string.user_login_quick_failed
                )
            )
            return
        }
        // On success the interceptor returns a new token, which is passed to verifyEntityAndLogin;
        // the failure callback reports only while the activity is alive.
        UserEntityVerifyInterceptor.verifyIdentity(activity, authUrl, authToken, mobile, { reToken ->
            verifyEntityAndLogin(reToken, mobile, quickLoginToken, platformType)
        }, {
            if (UserPlatformUtils.isActivityAlive(hostActivity)) {
                handleLoginFailure(
                    UserI18n.getLocalizedText(
                        hostActivity,
                        locale,
                        "login.error_account_verify_failed",
                        R.string.user_string_account_verify_fail
                    )
                )
            }
        })
    }

    private fun verifyEntityAndLogin(
        authToken: String,
        mobile: String?,
        quickLoginToken: String,
        platformType: String
    ) {
        // The verified login result reuses handleQuickLoginResult, so a repeated 6005 starts
        // verification again.
        coroutineSupport.launch {
            val hiCall = UserEntityVerifyInterceptor.verifyLogin(authToken, hostActivity)
            when {
                hiCall.isSuccess -> handleLoginSuccess(hiCall.data)
                hiCall.isApiFailed -> handleQuickLoginResult(
                    hiCall.data, hiCall.code, hiCall.msg, mobile, quickLoginToken, platformType
                )
            }
        }
    }

    /**
     * dismiss runs first, and its onDismiss callback finishes the host activity, so the success
     * toast checks that the activity is still alive.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        dismiss()
        loginCheck.logoutThenLogin(3, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        if (UserPlatformUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(
                activity, UserI18n.getLocalizedText(
                    activity,
                    locale,
                    "login.toast_login_success",
                    R.string.user_login_success
                )
            )
        }
    }

    /**
     * Link text for the carrier's protocol, localized by platform type.
     */
    private fun getProtocolName(platformType: String): String {
        return ProtocolStatusDialogUtils.getPlatformProtocolText(activity, locale, platformType)
    }

    private fun openProtocolDialog() {
        ProtocolStatusDialogUtils.openLoginProtocol(activity, locale)
    }

    private fun openPlatformProtocol(platformType: String) {
        ProtocolStatusDialogUtils.openCarrierProtocol(activity, platformType)
    }

    private fun trackButtonClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(
            activity,
            pageName,
            btnName,
            sourceName,
            null,
            false,
            buildTrackParams()
        )
    }

    private fun trackModuleExpose(moduleId: String) {
        LoginTrackHelper.trackModuleExpose(
            activity,
            pageName,
            moduleId,
            sourceName,
            null,
            false,
            buildTrackParams()
        )
    }

    /**
     * A missing biz or source becomes an empty string, so both keys are present in every tracked
     * event.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        val biz = loginParams?.biz.orEmpty()
        val source = UserHiUbtManager.getSource().orEmpty()
        return hashMapOf("biz" to biz, "source" to source)
    }

    /**
     * Listens only for com.cytavel.login.action on the app-local broadcast bus.
     */
    private fun registerLoginReceiver() {
        loginReceiver.setListener(this)
        LocalBroadcastManager.getInstance(activity).apply {
            val intent = IntentFilter().apply {
                addAction("com.cytavel.login.action")
            }
            registerReceiver(loginReceiver, intent)
        }
    }
}
