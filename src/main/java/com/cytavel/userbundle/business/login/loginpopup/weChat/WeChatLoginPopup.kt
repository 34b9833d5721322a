/*
 * Shows a bottom-anchored, half-screen WeChat login popup over a host activity and drives the
 * whole login from it. show() pushes tracking state, registers a local login broadcast receiver,
 * binds views and displays the popup. Tapping the WeChat button requires the agreement checkbox,
 * or acceptance in a protocol dialog, before startWeChatLogin runs. That call fetches auth info
 * over the network, then startWeChatAuth hands off to the WeChat auth module. A zero errCode leads
 * to loginWithWeChat, whose presenter callbacks end in onLoginSucceed or an error toast. Error
 * paths that call showLoginErrorToast fall back to goToLoginPage, and dismissing the popup
 * finishes the host activity.
 */
package com.cytavel.userbundle.business.login.loginpopup.weChat

import android.app.Activity
import android.content.IntentFilter
import android.text.SpannableStringBuilder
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
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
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
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.HeaderBgImageInfo
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginPopHeaderBgView
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils

import java.util.HashMap

import kotlinx.coroutines.launch

import org.json.JSONObject

import razerdp.basepopup.BasePopupWindow

internal class WeChatLoginPopup @JvmOverloads constructor(
    val activity: Activity,
    private val params: LoginParams?,
    private val customizationResult: LoginCustomizationResult? = null
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener,
    LoginOrOutReceiver.OnLoginOrOutListener {

    private var headerBgView: LoginPopHeaderBgView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * Mirrors the checkbox image and is reset to false by every initViews. checkProtocolAndLogin
     * starts login directly only while this is true.
     */
    private var protocolChecked = false
    private var otherLoginTv: TextView? = null
    private var protocolCheckIv: ImageView? = null
    private var closeIv: ImageView? = null
    private var agreementTv: TextView? = null
    private var loginButtonLayout: LinearLayout? = null
    /**
     * Built on the first unchecked login attempt and reused afterwards, so its confirm callback is
     * created once.
     */
    private var protocolDialog: EasyBikeDialog? = null

    /**
     * Scope for the auth-info request launched in startWeChatLogin.
     */
    private val coroutineSupport: CoroutineSupport = CoroutineSupport()
    /**
     * Lazy in form, but the init block touches it, so it is created during construction.
     */
    private val loginCheck: LoginCheckImpl by lazy {
        LoginCheckImpl(activity, null)
    }
    private val presenter: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(activity, null)
    }
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }
    /**
     * Shared by the auth-info request and the presenter callbacks, which all hide it through
     * CantCancelLoadingDialogHelper.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    /**
     * Registers the success listener on loginCheck, which closes the popup once loginCheck reports
     * success.
     */
    init {
        loginCheck.setOnLoginSuccessListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.popup_user_login_we_chat)
    }

    /**
     * Y moves from one parent height below (1f) to its resting place (0f) over 200 ms, while X
     * stays fixed.
     */
    override fun onCreateShowAnimation(): Animation {
        // Slides in from the bottom edge of the parent
        val translateAnimation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f,
            Animation.RELATIVE_TO_PARENT,
            0f
        )
        translateAnimation.duration = 200L
        return translateAnimation
    }

    /**
     * Mirror of the show animation: Y goes from 0f to 1f of the parent height over 200 ms.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        // Slides out towards the bottom edge of the parent
        val translateAnimation: Animation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f
        )
        translateAnimation.duration = 200L
        return translateAnimation
    }

    /**
     * The receiver is registered before the popup appears, so a login broadcast arriving while it
     * is visible closes it. Views and listeners are bound before showPopupWindow. Both exposed
     * modules and the page view are tracked only after the popup is shown.
     */
    override fun show() {
        LoginPageTracker.pushPage(pageId)
        LoginTrackSession.setCurrentPage(pageId)
        registerLoginReceiver()
        initViews()
        showPopupWindow()
        trackModuleExpose("usr_other_login_type")
        trackModuleExpose("usr_half_click_wx")
        LoginTrackHelper.trackPageView(
            activity,
            trackModuleName,
            trackPageName,
            null,
            false,
            trackExtras
        )
    }

    /**
     * Any dismissal, whether from close, success or fallback, finishes the host activity after the
     * base handling.
     */
    override fun onDismiss() {
        super.onDismiss()
        activity.finish()
    }

    /**
     * Called by LoginOrOutReceiver when a login broadcast arrives.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    override fun onLogoutSuccess() {
    }

    /**
     * Listens only for the single action below. The registration is undone in dismiss, so each
     * show/dismiss pair balances.
     */
    private fun registerLoginReceiver() {
        this.loginOrOutReceiver.setListener(this)
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(loginOrOutReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
            })
    }

    /**
     * Outside taps do not dismiss the popup, so it closes only through the close icon, a login
     * outcome or a broadcast. All four clickable views route to onClick.
     */
    private fun initViews() {
        updateButtonTexts()
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        protocolChecked = false
        headerBgView =
            findViewById(R.id.loginPopHeaderBgView)
        closeIv = findViewById(R.id.we_chat_login_close_iv)
        loginButtonLayout = findViewById(R.id.we_chat_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.we_chat_login_popup_protocol_rl)
        otherLoginTv = findViewById(R.id.we_chat_login_popup_other_tv)
        protocolCheckIv = findViewById(R.id.we_chat_login_popup_protocol_check_iv)
        closeIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        loginButtonLayout?.setOnClickListener(this)
        otherLoginTv?.setOnClickListener(this)
        val loginIv = findViewById<ImageView>(R.id.we_chat_login_popup_iv)
        if (loginIv != null) {
            Glide.with(activity)
                .load("https://resource.example/user_icon_login_button_wechat.png")
                .into(loginIv)
        }
        updateHeaderBg()
        // isInit forces the unchecked image and state instead of toggling.
        updateProtocolCheck(isInit = true)
        initAgreementText()
    }

    /**
     * Builds the agreement line: a gray prefix, then a clickable legal hint that opens the privacy
     * URL in WebStarter, then gray text again. The link color is the configured protocolLinkColor
     * when config exists and that value is nonzero. Otherwise it is the resource id itself, passed
     * as is to CommonClickSpan.
     */
    private fun initAgreementText() {
        val initConfig = UserModuleConfigInstance.getInitConfig()
        // Falls back to the color resource id unless a link color is configured
        val linkColor: Int = if (initConfig != null) {
            val hotColor = initConfig.protocolLinkColor
            if (hotColor != 0) hotColor else cn.com.zrent.app.R.color.tab_color_text_select
        } else {
            cn.com.zrent.app.R.color.tab_color_text_select
        }
        val privacySpannableString: SpannableStringBuilder =
            SpannableStringUtil.getBuilder(LoginProtocolI18n.getAgreePrefix(activity, locale))
                .setForegroundColor(ContextCompat.getColor(activity, cn.com.zrent.app.R.color.user_color_879099))
                .append(LoginProtocolI18n.getLegalHint(activity, locale))
                .setClickSpan(object :
                    CommonClickSpan(context, linkColor) {
                    override fun onClick(widget: View) {
                        // The locale is read again at click time, so a change after the popup
                        // opened picks the matching privacy URL.
                        val currentLocale = locale
                        WebStarter.create(this@WeChatLoginPopup.context)
                            .setUrl(LoginProtocolI18n.getPrivacyUrl(currentLocale, initConfig?.loginProtocolLink)).start()
                    }
                })
                .setForegroundColor(ContextCompat.getColor(activity, cn.com.zrent.app.R.color.user_color_879099))
                .create()
        agreementTv =
            findViewById(R.id.we_chat_login_popup_agreement_tv)
        if (agreementTv != null) {
            // The movement method lets the click span receive taps. The transparent highlight
            // hides the tap highlight on the link.
            agreementTv!!.movementMethod = CustomLinkMovementMethod.getInstance()
            agreementTv!!.text = privacySpannableString
            agreementTv!!.highlightColor =
                ContextCompat.getColor(agreementTv!!.context, android.R.color.transparent)
        }
    }

    /**
     * Loads the close icon, then chooses the header image. A nonblank customization image wins,
     * while null, "" or "   " fall back to the locale's default header URL with Type.DEFAULT.
     */
    private fun updateHeaderBg() {
        Glide.with(activity).load("https://resource.example/user_popup_login_close.png").into(closeIv)
        val popPrimaryImage = customizationResult?.popPrimaryImage
        val info: HeaderBgImageInfo = if (!popPrimaryImage.isNullOrBlank()) {
            HeaderBgImageInfo(
                popPrimaryImage,
                HeaderBgImageInfo.Type.CUSTOMIZATION
            )
        } else {
            HeaderBgImageInfo(
                LoginHeaderI18n.getHeaderImageUrl(locale),
                HeaderBgImageInfo.Type.DEFAULT
            )
        }
        headerBgView?.initBgByType(info)
    }

    /**
     * Tracks page-out on every call. Unregistering here pairs with registerLoginReceiver in show.
     */
    override fun dismiss() {
        super.dismiss()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginTrackHelper.trackPageOut(activity, trackModuleName, trackPageName, null, false, trackExtras)
    }

    /**
     * Taps flagged by UserDoubleClick are dropped first. The remaining ones are matched by
     * identity against the bound views, and any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (UserDoubleClick.instance.isDoubleClick()) {
            return
        }
        when {
            v === loginButtonLayout -> onWeChatButtonClick()
            v === protocolLayout -> updateProtocolCheck()
            v === closeIv -> dismiss()
            v === otherLoginTv -> onOtherLoginClick()
        }
    }

    private fun onOtherLoginClick() {
        goToLoginPage()
        trackModuleClick("usr_other_login_type")
    }

    /**
     * Looks up both labels through contentView and sets them from localized keys, with string
     * resources as fallback.
     */
    private fun updateButtonTexts() {
        contentView?.findViewById<TextView>(R.id.we_chat_login_popup_tv)?.text =
            UserI18n.getLocalizedText(activity, locale, "login.submit_wechat", R.string.login_wechat_login_submit)
        contentView?.findViewById<TextView>(R.id.we_chat_login_popup_other_tv)?.text =
            UserI18n.getLocalizedText(activity, locale, "login.other_login_way", R.string.other_login_way)
    }

    /**
     * Dismisses first, then writes PREFERENCE's ordinal into the shared params so LoginPopupHelper
     * picks another login popup with the same customization. When params is null the strategy
     * write is skipped but the helper is still called.
     */
    private fun goToLoginPage() {
        dismiss()
        params?.skipLoginStrategy = LoginStrategy.PREFERENCE.ordinal
        LoginPopupHelper.instance.showLoginPopup(activity, params, customizationResult)
    }

    private fun onWeChatButtonClick() {
        checkProtocolAndLogin()
        trackModuleClick("usr_half_click_wx")
    }

    /**
     * Does nothing once the activity is no longer alive. While unchecked, it shows the protocol
     * dialog only if that dialog is not already showing, and login waits for its confirm callback.
     */
    private fun checkProtocolAndLogin() {
        if (UserPlatformUtils.instance.isActivityAlive(activity)) {
            if (!protocolChecked) {
                if (protocolDialog == null) {
                    val utils = ProtocolStatusDialogUtils
                    val view = utils.createDialogContentView(activity, utils.getWeChatLoginProtocolText(activity, locale))
                    protocolDialog = utils.createProtocolDialog(context, locale, view, {
                        // The dialog is shown only while protocolChecked is false, so this toggle
                        // sets it to true and updates the checkbox before login starts.
                        updateProtocolCheck()
                        startWeChatLogin()
                    })
                }
                if (!protocolDialog!!.isShowing) {
                    protocolDialog?.show()
                }
            } else startWeChatLogin()
        }
    }

    /**
     * Shows the non-cancelable loading dialog, fetches auth info through LoginService in the
     * coroutine, and hides the dialog before branching. Success goes to startWeChatAuth. An API
     * failure toasts and falls back to the login page. A response that is neither leaves the popup
     * open with no message.
     */
    private fun startWeChatLogin() {
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog)
        coroutineSupport.launch {
            val customerLoginService =
                UserNetClient.getService(LoginService::class.java)
            val authInfoKt = customerLoginService.getAuthInfo(AuthAction()).await()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
            if (authInfoKt.isSuccess()) {
                startWeChatAuth(authInfoKt.getData(), false)
            } else if (authInfoKt.isApiFailed()) {
                showLoginErrorToast(authInfoKt.getMsg())
            }
        }
    }

    /**
     * Returns early when the popup has no context. When the WeChat package is missing, it records
     * a failed auth event with code 9000, then shows a localized toast and falls back to the login
     * page.
     */
    private fun startWeChatAuth(authInfo: AuthInfo?, isWeChatEasyLogin: Boolean) {
        val context = context ?: return
        if (!AuthUtils.isAPPInstalled(context, Constants.WECHAT_PACKAGENAME)) {
            LoginFullChainTrackHelper.track(
                activity,
                LoginFullChainTrackHelper.Event(
                    "wechatLoginAuth",
                    "微信登录授权",
                    "failed",
                    "9000",
                    "未安装微信",
                    "",
                    ""
                )
            )
            showLoginErrorToast(
                UserI18n.getLocalizedText(
                    context,
                    locale,
                    "login.error_wechat_not_installed",
                    R.string.user_str_wechat_not_install
                )
            )
            return
        }

        // State, scope and app id all come from UserModuleConfigInstance and are passed to doAuth
        // as one JSON object.
        val options = JSONObject()
        options.put(Constants.STATE, UserModuleConfigInstance.getWeChatAuthState())
        options.put(Constants.SCOPE, UserModuleConfigInstance.getWeChatAuthScope())
        options.put(Constants.APP_ID, UserModuleConfigInstance.getWeChatAuthAppId())
        WeChatAuthModuleCore.doAuth(context, options, object : AuthFinishCallBack {
            // A null result is recorded as 9001, and the auth module is closed before returning.
            override fun invoke(result: JSONObject?) {
                if (result == null) {
                    trackAuthResult(9001)
                    WeChatAuthModuleCore.close()
                    return
                }
                WeChatAuthModuleCore.close()
                // The module is already closed here, so a destroyed or finishing activity just
                // drops the result.
                if (context == null || activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // Stays -1 when ERR_CODE is missing or not an int, and trackAuthResult then
                // records it as 9001.
                var errCode = -1
                try {
                    errCode = result.getInt(Constants.ERR_CODE)
                } catch (e: Exception) {
                }
                trackAuthResult(errCode)
                // -4 (refused) and -2 (canceled) only toast and keep the popup open for another
                // try. 0 proceeds with the code in the result. Any other value, including -1,
                // toasts a failure and falls back to the login page.
                when (errCode) {
                    -4 -> {
                        HMUIToast.toastFail(
                            context,
                            UserI18n.getLocalizedText(
                                context,
                                locale,
                                "login.error_wechat_auth_refused",
                                R.string.auth_login_refuse
                            )
                        )
                    }
                    -2 -> {
                        HMUIToast.toastFail(
                            context,
                            UserI18n.getLocalizedText(
                                context,
                                locale,
                                "login.error_wechat_auth_canceled",
                                R.string.auth_login_cancel
                            )
                        )
                    }
                    0 -> {
                        loginWithWeChat(result)
                    }
                    else -> {
                        val errmsg = UserI18n.getLocalizedText(
                            context,
                            locale,
                            "login.error_wechat_login_failed",
                            R.string.we_chat_login_failure
                        )
                        showLoginErrorToast(errmsg)
                    }
                }
            }
        })

    }

    /**
     * Sends the auth code read with optString, tagged with the current locale, to the presenter.
     * The callbacks below cover tracking before and after the request plus its failure and success
     * outcomes.
     */
    private fun loginWithWeChat(data: JSONObject?) {
        val action = WeChatLoginAction(code = data?.optString(Constants.CODE))
        action.locale = locale
        presenter.loginWithWeChat(
            action,
            object : WeChatLoginPresenter.WeChatLoginResult {
                // A null response still reports, because Kotlin's toString on null yields "null"
                // for both the success flag and the code.
                override fun ubtAfterLogin(appHttpResponse: HiResponse<LoginInfo>?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        "微信登录",
                        appHttpResponse?.isSuccess().toString(),
                        appHttpResponse?.getCode().toString(),
                        appHttpResponse?.getMsg(),
                        null,
                        null,
                        null,
                        null,
                        UserLoginUbt.getLoginDuration()
                    )
                }

                override fun ubtBeforeLogin() {
                    UserLoginUbt.userModuleExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        "微信登录"
                    )
                }

                override fun failure(appHttpResponse: HiResponse<LoginInfo>?) {
                    // The loading dialog is hidden before the activity check, so it cannot stay up
                    // while the activity finishes.
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    showLoginErrorToast(
                        UserI18n.getLocalizedText(
                            activity,
                            locale,
                            "login.error_wechat_login_failed",
                            R.string.we_chat_login_failure
                        )
                    )
                }

                override fun succeed(appHttpResponse: HiResponse<LoginInfo>?) {
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    // A successful response without LoginInfo counts as a failure: toast, then
                    // fall back to the login page.
                    if (appHttpResponse?.getData() == null) {
                        showLoginErrorToast(
                            UserI18n.getLocalizedText(
                                activity,
                                locale,
                                "login.error_wechat_login_failed",
                                R.string.we_chat_login_failure
                            )
                        )
                        return
                    }
                    onLoginSucceed(appHttpResponse.getData())
                }
            })
    }

    /**
     * Dismisses first, which also finishes the host activity through onDismiss, then passes the
     * LoginInfo to loginCheck.logoutThenLogin. The success toast appears only if the activity is
     * still alive.
     */
    private fun onLoginSucceed(loginInfo: LoginInfo) {
        dismiss()
        loginCheck.logoutThenLogin(4, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        if (UserPlatformUtils.instance.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(
                activity,
                UserI18n.getLocalizedText(
                    activity,
                    locale,
                    "login.toast_login_success",
                    R.string.user_login_success
                )
            )
        }
    }

    /**
     * The image is chosen from the old state before flipping. For example, false shows the check
     * image and then becomes true. Both false and null for isInit mean toggle, and only true
     * forces the unchecked state.
     */
    private fun updateProtocolCheck(isInit: Boolean? = false) {
        if (isInit == true) {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckIv?.setImageResource(if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new else R.drawable.user_icon_protocol_check_new)
            protocolChecked = !protocolChecked
        }
    }

    /**
     * An empty message skips the toast, but the fallback to the login page always happens, so each
     * caller's error ends there.
     */
    private fun showLoginErrorToast(msg: String) {
        if (UserPlatformUtils.instance.isActivityAlive(activity)) {
            if (!TextUtils.isEmpty(msg)) {
                HMUIToast.toastFail(activity, msg)
            }
        }
        goToLoginPage()
    }

    /**
     * Maps the code to a status and message for full-chain tracking. For example, -1 becomes 9001,
     * 0 is tracked as success with an empty message, and unlisted codes get the generic message.
     */
    private fun trackAuthResult(errCode: Int) {
        // An error code that could not be read is reported as 9001
        val finalErrCode = if (errCode != -1) errCode else 9001
        val errMsg: String = when (finalErrCode) {
            0 -> ""
            -2 -> "取消微信授权"
            -4 -> "拒绝微信授权"
            9002 -> "授权失败"
            9001 -> "参数错误"
            else -> "授权异常"
        }
        LoginFullChainTrackHelper.track(
            activity,
            LoginFullChainTrackHelper.Event(
                "wechatLoginAuth",
                "微信登录授权",
                if (finalErrCode == 0) "success" else "failed",
                finalErrCode.toString(),
                errMsg,
                "",
                ""
            )
        )
    }

    /**
     * Exposure and click tracking share the module name, page name and extras used by page view
     * and page out.
     */
    private fun trackModuleExpose(moduleID: String) {
        LoginTrackHelper.trackModuleExpose(
            activity,
            trackModuleName,
            moduleID,
            trackPageName,
            null,
            false,
            trackExtras
        )
    }

    private fun trackModuleClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(
            activity,
            trackModuleName,
            btnName,
            trackPageName,
            null,
            false,
            trackExtras
        )
    }

    /**
     * With the constant names below this is "usr_Half_screen_login+half_screen_wechat", pushed to
     * LoginPageTracker in show.
     */
    private val pageId: String
        get() = "$trackModuleName+$trackPageName"

    /**
     * Built fresh on each access. A missing biz or source is sent as an empty string rather than
     * left out.
     */
    private val trackExtras: HashMap<String, String>
        get() {
            val biz = params?.biz ?: ""
            val source = UserHiUbtManager.instance.getSource() ?: ""
            return hashMapOf<String, String>("biz" to biz, "source" to source)
        }

    /**
     * Read on every access, so text, URLs and login actions follow the locale current at that
     * moment.
     */
    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    private val trackPageName: String
        get() = "half_screen_wechat"

    private val trackModuleName: String
        get() = "usr_Half_screen_login"
}
