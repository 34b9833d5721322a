/*
 * Shows a bottom-sheet login popup that signs the user in through Alipay, with a tappable protocol
 * checkbox, a privacy link and a way out to another login popup. show() records the page,
 * registers for local login broadcasts, resets the views and slides the sheet up. A tap on the
 * login button needs the protocol to be accepted, either already checked or confirmed in a dialog,
 * before startAliLogin fetches auth info, hands it to the Alipay SDK, and passes the returned auth
 * code to AlLoginImpl. Every error path toasts and then switches to the preference login popup,
 * and dismissing the sheet finishes the host activity.
 */
package com.cytavel.userbundle.business.login.loginpopup.allogin

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R

import com.bumptech.glide.Glide
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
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
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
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
import com.cytavel.userbundle.widget.LoginPopHeaderBgView

import kotlinx.coroutines.launch

import razerdp.basepopup.BasePopupWindow

/**
 * Each button, link and error message is localized with the locale that LoginLocaleSource reports
 * at the moment it is read, except AlLoginImpl, which keeps the locale it saw when first created.
 */
class AlLoginPopup @JvmOverloads constructor(
        val activity: Activity,
        private val loginParams: LoginParams?,
        private val customizationResult: LoginCustomizationResult? = null
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener, LoginOrOutReceiver.OnLoginOrOutListener {

    private var headerBgView: LoginPopHeaderBgView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * Reflects the checkbox image; initViews resets it to false on every show, so acceptance never
     * carries over between shows.
     */
    private var protocolChecked = false
    private var otherLoginText: TextView? = null
    private var protocolCheckImage: ImageView? = null
    private var closeImage: ImageView? = null
    private var agreementText: TextView? = null
    private var loginButtonLayout: LinearLayout? = null

    /**
     * Built on the first unaccepted login tap and reused afterwards, so its confirm action is only
     * wired up once.
     */
    private var protocolDialog: EasyBikeDialog? = null

    private val coroutineSupport: CoroutineSupport = CoroutineSupport()
    /**
     * Lazy, but the init block below reads it, so LoginCheckImpl is in fact created along with the
     * popup.
     */
    private val loginCheck = lazy { LoginCheckImpl(activity, null) }
    private val loginCheckImpl: LoginCheckImpl get() = loginCheck.value

    init {
        // A completed login reported by LoginCheckImpl closes the sheet, and onDismiss then
        // finishes the activity.
        loginCheckImpl.setOnLoginSuccessListener {
            dismiss()
        }
    }

    /**
     * Built on first use, so the locale passed in is the one current at the first Alipay login,
     * not at each later one.
     */
    private val alLoginImpl: AlLoginImpl by lazy {
        AlLoginImpl(activity, null, locale)
    }

    private val loadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(activity) }
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }

    /**
     * Runs on every show(), so listeners, images and the protocol state are set up again each time
     * the sheet opens.
     */
    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        // Taps outside the sheet do not dismiss it; the close icon is the only way to close it by
        // hand.
        setOutSideDismiss(false)

        protocolChecked = false
        headerBgView = findViewById(R.id.loginPopHeaderBgView)
        closeImage = findViewById(R.id.al_login_close_iv)
        loginButtonLayout = findViewById(R.id.al_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.al_login_popup_protocol_rl)
        otherLoginText = findViewById(R.id.al_login_popup_other_tv)
        protocolCheckImage = findViewById(R.id.al_login_popup_protocol_check_iv)

        closeImage?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        loginButtonLayout?.setOnClickListener(this)
        otherLoginText?.setOnClickListener(this)

        initHeaderBg()
        updateProtocolCheck(true)
        setupAgreementText()
    }

    /**
     * The close icon is loaded from a remote image rather than a bundled drawable.
     */
    private fun initHeaderBg() {
        Glide.with(activity).load("https://cdn.example/user_popup_login_close.png")
            .into(closeImage)

        // A customization image wins only when it is non-blank, for example popPrimaryImage ""
        // fails takeIf and falls through to the locale default header image of type DEFAULT.
        val imageInfo = customizationResult?.popPrimaryImage
            ?.takeIf { it.isNotBlank() }
            ?.let { HeaderBgImageInfo(it, HeaderBgImageInfo.Type.CUSTOMIZATION) }
            ?: HeaderBgImageInfo(LoginHeaderI18n.getHeaderImageUrl(locale), HeaderBgImageInfo.Type.DEFAULT)
        headerBgView?.initBgByType(imageInfo)
    }

    override fun onClick(v: View?) {
        // Drops taps that UserDoubleClick treats as repeats, so a quick double tap cannot start
        // two Alipay logins.
        if (UserDoubleClick.isDoubleClick()) return
        // Matches the clicked view against the cached fields; a view that matches none of them is
        // ignored.
        when (v) {
            loginButtonLayout -> onAlipayButtonClick()
            protocolLayout -> updateProtocolCheck()
            closeImage -> dismiss()
            otherLoginText -> onOtherLoginClick()
        }
    }

    /**
     * Builds the agreement line as a grey prefix followed by the legal hint, which opens the
     * privacy page for the current locale when tapped.
     */
    private fun setupAgreementText() {
        agreementText = findViewById(R.id.al_login_popup_agreement_tv)

        val ss = SpannableStringUtil.getBuilder(LoginProtocolI18n.getAgreePrefix(activity, locale))
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .append(LoginProtocolI18n.getLegalHint(activity, locale))
                .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        WebStarter.create(context).setUrl(LoginProtocolI18n.getPrivacyUrl(locale)).start()
                    }
                })
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .create()

        agreementText?.apply {
            // The custom movement method is what routes taps to the click span, and the
            // transparent highlight keeps the tapped text from being tinted.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = ss
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.popup_user_login_al)
    }

    /**
     * Slides the sheet in from one full parent height below (fromY 1) up to its resting place (toY
     * 0) over 200 ms.
     */
    override fun onCreateShowAnimation(): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
        animation.duration = 200
        return animation
    }

    /**
     * Reverses the show animation, moving from 0 down to one parent height over the same 200 ms.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        )
        animation.duration = 200
        return animation
    }

    /**
     * Listens for the app's local login/logout broadcast, so a login finished elsewhere also
     * closes this sheet.
     */
    private fun registerReceiver() {
        loginOrOutReceiver.setListener(this)
        LocalBroadcastManager.getInstance(activity).apply {
            registerReceiver(loginOrOutReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
            })
        }
    }

    override fun onLoginSuccess() {
        dismiss()
    }

    /**
     * Logout broadcasts are deliberately left without any effect on the popup.
     */
    override fun onLogoutSuccess() {}

    /**
     * The toast is skipped when the activity is gone or the message is empty, but the fallback to
     * preference login runs in every case.
     */
    private fun showLoginError(msg: String) {
        if (UserPlatformUtils.isActivityAlive(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(activity, msg)
        }
        skipToPreferenceLogin()
    }

    /**
     * With isInit true the box is forced to unchecked; otherwise each call flips it, so from false
     * one tap shows the checked icon and sets true, and a second tap reverts both.
     */
    private fun updateProtocolCheck(isInit: Boolean? = false) {
        if (isInit == true) {
            protocolCheckImage?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckImage?.setImageResource(
                if (!protocolChecked) R.drawable.user_icon_protocol_check_new
                else R.drawable.user_icon_protocol_uncheck_new
            )
            protocolChecked = !protocolChecked
        }
    }

    /**
     * Every dismissal, including the ones in error and success paths, unregisters the receiver and
     * sends a page-out event.
     */
    override fun dismiss() {
        super.dismiss()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginTrackHelper.trackPageOut(activity, moduleName, pageName, null, false, trackParams)
    }

    /**
     * The receiver is registered before the views are set up and before the window appears, and
     * the two exposure events are sent only after showPopupWindow.
     */
    override fun show() {
        LoginPageTracker.pushPage(pageKey)
        LoginTrackSession.setCurrentPage(pageKey)
        registerReceiver()
        initViews()
        updateButtonText()
        showPopupWindow()
        trackModuleExpose("usr_other_login_type")
        trackModuleExpose("usr_half_click_alipay")
        LoginTrackHelper.trackPageView(activity, moduleName, pageName, null, false, trackParams)
    }

    private val pageName: String
        get() = "half_screen_al"

    private val moduleName: String
        get() = "usr_Half_screen_login"

    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    /**
     * Joins module and page with a plus sign, giving "usr_Half_screen_login+half_screen_al".
     */
    private val pageKey: String
        get() = "$moduleName+$pageName"

    /**
     * Looks up the text views through contentView on every show, so the labels follow the locale
     * current at that moment.
     */
    private fun updateButtonText() {
        contentView?.findViewById<TextView>(R.id.al_login_popup_tv)?.text = UserI18n.getLocalizedText(
            activity,
            locale,
            "login.submit_alipay",
            R.string.user_login_button_al_hint
        )
        contentView?.findViewById<TextView>(R.id.al_login_popup_other_tv)?.text = UserI18n.getLocalizedText(
            activity,
            locale,
            "login.other_login_way",
            R.string.other_login_way
        )
    }

    /**
     * The shared loginParams is changed in place to ask for the PREFERENCE strategy before the
     * next popup gets it; when loginParams is null no strategy is set but the popup is still
     * shown.
     */
    private fun skipToPreferenceLogin() {
        dismiss()
        loginParams?.skipLoginStrategy = LoginStrategy.PREFERENCE.ordinal
        LoginPopupHelper.showLoginPopup(activity, loginParams, customizationResult)
    }

    private fun onOtherLoginClick() {
        skipToPreferenceLogin()
        trackModuleClick("usr_other_login_type")
    }

    private fun onAlipayButtonClick() {
        onAlipayLoginClick()
        trackModuleClick("usr_half_click_alipay")
    }

    /**
     * Does nothing while the activity is not alive; with the protocol unchecked it shows the
     * consent dialog instead of logging in.
     */
    private fun onAlipayLoginClick() {
        if (UserPlatformUtils.isActivityAlive(activity)) {
            if (!protocolChecked) {
                if (protocolDialog == null) {
                    val aliLoginProtocolText = ProtocolStatusDialogUtils.getAliLoginProtocolText(activity, locale)
                    val dialogView =
                        ProtocolStatusDialogUtils.createDialogContentView(activity, aliLoginProtocolText)
                    // Confirming the dialog flips the still-unchecked box to checked, then starts
                    // the login, so the next tap skips the dialog.
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, locale, dialogView, {
                        updateProtocolCheck()
                        startAliLogin()
                    })
                }
                // Prevents a second show() while the dialog is already on screen.
                if (protocolDialog != null && !protocolDialog!!.isShowing) protocolDialog?.show()
            } else {
                startAliLogin()
            }
        }
    }

    /**
     * The loading dialog cannot be cancelled, so it is hidden once the auth-info request returns,
     * before the result is acted on.
     */
    private fun startAliLogin() {
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog)
        coroutineSupport.launch {
            val authResponse = UserNetClient.getService(LoginService::class.java)
                    .getAuthInfo(AuthAction())
                    .await()
            // Reports the auth-info call's code, message and success flag, plus whether the code
            // equals -10001.
            LoginFullChainTrackHelper.trackApiResult(
                activity,
                "alipayLoginAuthInfo",
                "支付宝登录获取授权信息",
                authResponse.code,
                authResponse.msg,
                authResponse.isSuccess,
                authResponse.code == -10001,
                "user.account.authInfo"
            )
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
            // Success hands the data to the Alipay SDK and an API failure shows the error; a
            // response that is neither leaves the sheet open with nothing further done.
            if (authResponse.isSuccess) {
                startAlipayAuth(authResponse.data)
            } else if (authResponse.isApiFailed) {
                showLoginError(authResponse.msg)
            }
        }
    }

    /**
     * Returns without any message when the context is null or the server sent no infoStr.
     */
    private fun startAlipayAuth(authInfo: AuthInfo?) {
        (context ?: return).run {
            if (authInfo?.infoStr.isNullOrEmpty()) return
            // This local authInfo shadows the parameter; the infoStr of the server's AuthInfo
            // becomes the SDK's orderInfo.
            val authInfo = AliPayAuthInfo().apply {
                orderInfo = authInfo?.infoStr
            }

            // When no ALIPAY platform is registered the safe call yields null, and the elvis
            // branch below shows the localized "unavailable" error.
            val aliPayPlatform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
            aliPayPlatform?.startAuth(this, authInfo, object : AuthListener<AliAuthResultModel> {
                override fun onSuccess(resultData: AliAuthResultModel?) {
                    // The auth code may be null here; it is passed on unchanged to the login
                    // request.
                    loginWithAuthCode(resultData?.authCode)
                    LoginFullChainTrackHelper.track(
                        activity,
                        LoginFullChainTrackHelper.Event(
                            "alipayLoginAuth",
                            "支付宝登录授权",
                            "success",
                            "200",
                            "",
                            "",
                            ""
                        )
                    )
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    // Normalizes the SDK error code for tracking; when the normalized code is
                    // "6001" a fixed label replaces the SDK message in the event.
                    val normalizedCode = LoginFullChainTrackHelper.normalizeSdkCode(errCode)
                    LoginFullChainTrackHelper.track(
                        activity,
                        LoginFullChainTrackHelper.Event(
                            "alipayLoginAuth",
                            "支付宝登录授权",
                            "failed",
                            normalizedCode,
                            if (normalizedCode == "6001") "用户取消" else errMsg,
                            "",
                            ""
                        )
                    )
                    // Uses the SDK's raw message, so the user then lands on the preference login
                    // popup.
                    showLoginError(errMsg)
                }
            }) ?: showLoginError(
                UserI18n.getLocalizedText(
                    activity,
                    locale,
                    "login.error_alipay_unavailable",
                    R.string.ali_login_platform_null
                )
            )
        }
    }

    private fun loginWithAuthCode(authCode: String?) {
        alLoginImpl.login(LoginAuthAction(authCode, AppUtils.getAppVersion(activity), "").apply {
            loginSourceType = "loginSourceType"
            locale = this@AlLoginPopup.locale
        }, object : AlLoginI.AlLoginResult {
            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, pageName)
            }

            override fun ubtAfterLogin(response: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, pageName,
                    response?.isSuccess.toString(),
                    response?.code.toString(),
                    response?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }

            // A response with no data ends the flow silently, with no toast and no dismissal.
            override fun succeed(resp: HiResponse<LoginInfo>?) {
                resp?.data?.let { handleLoginSuccess(it) }
            }

            // A null response is ignored; otherwise its message is shown and the user moves to
            // preference login.
            override fun failure(resp: HiResponse<LoginInfo>?) {
                if (resp == null) return
                showLoginError(resp.msg)
            }
        })
    }

    /**
     * Dismisses first, then passes 2 and the login info to logoutThenLogin, hides the loading
     * dialog again and toasts success only if the activity is still alive.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        dismiss()
        loginCheckImpl.logoutThenLogin(2, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        if (UserPlatformUtils.isActivityAlive(activity)) HMUIToast.toastSuccess(
            activity,
            UserI18n.getLocalizedText(activity, locale, "login.toast_login_success", R.string.user_login_success)
        )
    }

    private fun trackModuleClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(activity, moduleName, btnName, pageName, null, false, trackParams)
    }

    private fun trackModuleExpose(moduleId: String) {
        LoginTrackHelper.trackModuleExpose(activity, moduleName, moduleId, pageName, null, false, trackParams)
    }

    /**
     * Builds a new map on every read, with a null biz or source sent as an empty string.
     */
    private val trackParams: HashMap<String, String>
        get() = hashMapOf(
            "biz" to (loginParams?.biz ?: ""),
            "source" to (UserHiUbtManager.getSource() ?: "")
        )

    /**
     * The sheet is bound to its host activity: every dismissal, whether by close, error, fallback
     * or success, finishes that activity.
     */
    override fun onDismiss() {
        super.onDismiss()
        activity.finish()
    }
}
