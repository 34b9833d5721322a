/*
 * Shows a bottom half-screen login sheet that offers one-click, phone, Alipay and WeChat login,
 * and reports the outcome through resultCallback. show() binds the views and tracks exposure. Each
 * login button cancels any running handler, starts its own handler, and routes that handler's
 * callback to success, fallback or handleLoginError. Errors that are not absorbed there go to
 * NewLoginNavigator, which opens LoginActivity. The exits call dismiss(), and the resultDelivered
 * latch keeps only the first result, so paths that deliver before dismissing override the
 * CANCELLED sent from onDismiss.
 */
package com.cytavel.user.account.login

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.allogin.AlipayQuickLoginHandler
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.hiubt.LoginPopupHiUbt
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.quicklogin.OnQuickLoginCallback
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHandler
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginParams
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.wechatlogin.WeChatQuickLoginHandler
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import razerdp.basepopup.BasePopupWindow

/**
 * 新版协议式登录弹窗。
 */
class NewLoginPopup(
    private val activity: Activity,
    private val loginParams: LoginParams?,
    private val resultCallback: NewLoginResultCallback? = null
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener {

    /**
     * There is one handler per login method; cancelAllLogins stops all three before a new attempt
     * and in dismiss().
     */
    private val quickLoginHandler = QuickLoginHandler()
    private val alipayQuickLoginHandler = AlipayQuickLoginHandler()
    private val weChatQuickLoginHandler = WeChatQuickLoginHandler()

    private var headerBgIv: ImageView? = null
    private var adView: HBContainerAdView? = null
    private var closeIv: ImageView? = null
    private var phoneTv: TextView? = null
    private var protocolLayout: RelativeLayout? = null
    private var protocolCheckIv: ImageView? = null
    private var agreementTv: TextView? = null
    private var submitTv: TextView? = null
    private var phoneIv: ImageView? = null
    private var alipayIv: ImageView? = null
    private var wechatIv: ImageView? = null

    /**
     * This is toggled by the protocol row and passed into each QuickLoginParams; it also decides
     * whether loading shows before a login starts.
     */
    private var protocolChecked = false
    /**
     * Set by show() and cleared by dismiss(), so page-view-out is tracked once per showing even if
     * dismiss() runs again.
     */
    private var showTracked = false
    /**
     * This is the latch for deliverResult: after the first result, later results are dropped.
     */
    private var resultDelivered = false
    /**
     * The dialog is built on first use, which can be the hideLoading call inside dismiss() even
     * when loading was never shown.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    override fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.popup_user_login_new)
    }

    /**
     * Slides the sheet up from one parent height below its place (Y goes from 1 to 0) over 200 ms.
     */
    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
        ).apply { duration = 200 }
    }

    /**
     * Mirrors the show animation: Y goes from 0 to one parent height, over 200 ms.
     */
    override fun onCreateDismissAnimation(dx: Int, dy: Int): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f
        ).apply { duration = 200 }
    }

    /**
     * Delivers CANCELLED whenever the window closes. If SUCCESS or HANDED_OFF was delivered before
     * dismiss(), the latch drops this one.
     */
    override fun onDismiss() {
        super.onDismiss()
        deliverResult(NewLoginResult.CANCELLED)
    }

    /**
     * initViews runs before showPopupWindow so that the texts, ad and icons are set when the sheet
     * appears.
     */
    override fun show() {
        initViews()
        showPopupWindow()
        showTracked = true
        val buriedItemId = loginParams?.biz
        LoginPopupHiUbt.trackPageView(activity, PAGE_NEW_LOGIN_POPUP, buriedItemId, loginParams?.adUnitId)
        LoginPopupHiUbt.trackOtherLoginType(activity, PAGE_NEW_LOGIN_POPUP)
        LoginPopupHiUbt.trackExpose(
            activity,
            null,
            SP_NEW_HALF_SCREEN_PAGE_NAME,
            BTN_NAME_ONE_CLICK_BINDING,
            BTN_NAME_ONE_CLICK_BINDING,
            PAGE_NEW_LOGIN_POPUP
        )
    }

    /**
     * Cancels every handler and hides loading before closing, then tracks page-view-out only if
     * show() tracked a page view.
     */
    override fun dismiss() {
        cancelAllLogins()
        hideLoading()
        super.dismiss()
        if (showTracked) {
            showTracked = false
            LoginPopupHiUbt.trackPageViewOut(activity, PAGE_NEW_LOGIN_POPUP, loginParams?.biz, loginParams?.adUnitId)
        }
    }

    /**
     * Taps inside the fast double-click window are ignored. The tapped view is matched by identity
     * against the fields bound in initViews.
     */
    override fun onClick(view: View?) {
        if (UserDoubleClick.isFastDoubleClick()) return
        when (view) {
            closeIv -> dismiss()
            protocolLayout -> {
                protocolChecked = !protocolChecked
                updateProtocolCheck()
            }
            submitTv -> startOneClickLogin()
            phoneIv -> startPhoneLogin()
            alipayIv -> startAlipayLogin()
            wechatIv -> startWeChatLogin()
        }
    }

    /**
     * Outside taps do not close the sheet. Listeners are attached before the content helpers run,
     * and updateProtocolCheck paints the initial unchecked icon.
     */
    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        headerBgIv = findViewById(R.id.new_login_header_bg_iv)
        adView = findViewById(R.id.new_login_header_ad_view)
        closeIv = findViewById(R.id.new_login_close_iv)
        phoneTv = findViewById(R.id.new_login_phone_tv)
        protocolLayout = findViewById(R.id.new_login_protocol_rl)
        protocolCheckIv = findViewById(R.id.new_login_protocol_check_iv)
        agreementTv = findViewById(R.id.new_login_agreement_tv)
        submitTv = findViewById(R.id.new_login_submit_tv)
        phoneIv = findViewById(R.id.new_login_phone_iv)
        alipayIv = findViewById(R.id.new_login_alipay_iv)
        wechatIv = findViewById(R.id.new_login_wechat_iv)

        closeIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        submitTv?.setOnClickListener(this)
        phoneIv?.setOnClickListener(this)
        alipayIv?.setOnClickListener(this)
        wechatIv?.setOnClickListener(this)

        fillLoginInfo()
        setupAd()
        updateLoginMethodVisibility()
        updateProtocolCheck()
    }

    /**
     * The quick-login handler's masked phone wins; otherwise the phone from loginParams is shown,
     * or empty text when both are null. A configured button background replaces the layout's
     * default.
     */
    private fun fillLoginInfo() {
        val activeReady = quickLoginHandler.getQuickLoginReadyInfo(activity)
        phoneTv?.text = activeReady.maskedPhone ?: loginParams?.phone.orEmpty()
        agreementTv?.let { quickLoginHandler.setupPrivacyTextView(activity, it) }
        UserModuleConfigInstance.getInitConfig()?.loginButtonBgColor?.let { drawable ->
            submitTv?.background = drawable
        }
    }

    /**
     * The header image always loads. With a non-empty adUnitId the ad view also loads, and once an
     * ad arrives it hides the header image. Without an ad unit the ad view is removed from the
     * layout.
     */
    private fun setupAd() {
        NewLoginHeaderUi.loadHeaderImage(headerBgIv)
        if (TextUtils.isEmpty(loginParams?.adUnitId)) {
            adView?.visibility = View.GONE
        } else {
            adView?.run {
                setAdUnitId(loginParams?.adUnitId)
                setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        headerBgIv?.visibility = View.GONE
                    }
                })
                loadAd()
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Configured drawables take priority. When the config, or its drawable for the current state,
     * is null, the bundled new-style icons are used instead.
     */
    private fun updateProtocolCheck() {
        val config = UserModuleConfigInstance.getInitConfig()
        val checkRes = if (protocolChecked) {
            config?.protocolCheckedCircleImage
        } else {
            config?.protocolUncheckedCircleImage
        }
        if (checkRes != null) {
            protocolCheckIv?.setImageDrawable(checkRes)
        } else {
            protocolCheckIv?.setImageResource(
                if (protocolChecked) R.drawable.user_icon_protocol_check_new
                else R.drawable.user_icon_protocol_uncheck_new
            )
        }
    }

    /**
     * Alipay shows unless the config explicitly sets useAliPayLogin to false, and only when the
     * Alipay app is installed; a missing config still allows it. WeChat needs useWeChatLogin to be
     * exactly true.
     */
    private fun updateLoginMethodVisibility() {
        val config = UserModuleConfigInstance.getInitConfig()
        val alipayVisible = config?.useAliPayLogin != false && UserPlatformUtils.isAlipayInstalled(activity)
        alipayIv?.visibility = if (alipayVisible) View.VISIBLE else View.GONE
        wechatIv?.visibility = if (config?.useWeChatLogin == true) View.VISIBLE else View.GONE
    }

    /**
     * The three start*Login methods share this shape and differ only in the handler and in the
     * method passed to handleLoginError. Loading shows up front only when the protocol is already
     * accepted.
     */
    private fun startOneClickLogin() {
        trackClick(BTN_NAME_ONE_CLICK_BINDING)
        cancelAllLogins()

        if (protocolChecked) {
            showLoading()
        }

        // The biz value from loginParams is sent as phoneNum, together with the current protocol
        // state.
        QuickLoginParams(protocolChecked).apply { phoneNum = loginParams?.biz }.also { requestParams ->
            quickLoginHandler.startQuickLogin(activity, requestParams, object : OnQuickLoginCallback {
                // SUCCESS is delivered before dismiss(), so the latch drops the CANCELLED from
                // onDismiss. The toast is skipped if the activity is no longer alive.
                override fun onLoginSuccess(result: LoginInfo) {
                    hideLoading()
                    deliverResult(NewLoginResult.SUCCESS)
                    dismiss()
                    if (UserPlatformUtils.isActivityAlive(activity)) {
                        HMUIToast.toastSuccess(activity, activity.getString(R.string.user_login_success))
                    }
                }

                // Marks the protocol as accepted, refreshes the icon and shows loading. The sheet
                // stays open and no result is delivered.
                override fun onCancel() {
                    protocolChecked = true
                    updateProtocolCheck()
                    showLoading()
                }

                // HANDED_OFF goes out before dismiss() for the same latch reason as success.
                override fun onFallback() {
                    hideLoading()
                    deliverResult(NewLoginResult.HANDED_OFF)
                    dismiss()
                }

                override fun onError(errorCode: Int, errorMsg: String?, loginInfo: LoginInfo?) {
                    hideLoading()
                    handleLoginError(NewLoginMethod.QUICK, errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Goes straight to LoginActivity with the QUICK strategy skipped. If the activity cannot be
     * started, no HANDED_OFF is sent and the dismissal reports CANCELLED instead.
     */
    private fun startPhoneLogin() {
        trackClick(BTN_NAME_PHONE_LOGIN)
        if (NewLoginNavigator.navigateToLogin(activity, loginParams, NewLoginMethod.QUICK)) {
            deliverResult(NewLoginResult.HANDED_OFF)
        }
        dismiss()
    }

    private fun startAlipayLogin() {
        trackClick(BTN_NAME_CLICK_ALIPAY)
        cancelAllLogins()

        if (protocolChecked) {
            showLoading()
        }

        QuickLoginParams(protocolChecked).apply { phoneNum = loginParams?.biz }.also { requestParams ->
            alipayQuickLoginHandler.startQuickLogin(activity, requestParams, object : OnQuickLoginCallback {
                override fun onLoginSuccess(result: LoginInfo) {
                    hideLoading()
                    deliverResult(NewLoginResult.SUCCESS)
                    dismiss()
                    if (UserPlatformUtils.isActivityAlive(activity)) {
                        HMUIToast.toastSuccess(activity, activity.getString(R.string.user_login_success))
                    }
                }

                override fun onCancel() {
                    protocolChecked = true
                    updateProtocolCheck()
                    showLoading()
                }

                override fun onFallback() {
                    hideLoading()
                    deliverResult(NewLoginResult.HANDED_OFF)
                    dismiss()
                }

                override fun onError(errorCode: Int, errorMsg: String?, loginInfo: LoginInfo?) {
                    hideLoading()
                    handleLoginError(NewLoginMethod.ALIPAY, errorCode, errorMsg)
                }
            })
        }
    }

    private fun startWeChatLogin() {
        trackClick(BTN_NAME_CLICK_WECHAT)
        cancelAllLogins()

        if (protocolChecked) {
            showLoading()
        }

        QuickLoginParams(protocolChecked).apply { phoneNum = loginParams?.biz }.also { requestParams ->
            weChatQuickLoginHandler.startQuickLogin(activity, requestParams, object : OnQuickLoginCallback {
                override fun onLoginSuccess(result: LoginInfo) {
                    hideLoading()
                    deliverResult(NewLoginResult.SUCCESS)
                    dismiss()
                    if (UserPlatformUtils.isActivityAlive(activity)) {
                        HMUIToast.toastSuccess(activity, activity.getString(R.string.user_login_success))
                    }
                }

                override fun onCancel() {
                    protocolChecked = true
                    updateProtocolCheck()
                    showLoading()
                }

                override fun onFallback() {
                    hideLoading()
                    deliverResult(NewLoginResult.HANDED_OFF)
                    dismiss()
                }

                override fun onError(errorCode: Int, errorMsg: String?, loginInfo: LoginInfo?) {
                    hideLoading()
                    handleLoginError(NewLoginMethod.WECHAT, errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Example: ALIPAY with code 5 and a message shows the toast, opens LoginActivity skipping
     * PREFERENCE, delivers HANDED_OFF and closes. Code -2 with the protocol unchecked returns
     * silently and keeps the sheet open. QUICK with 99 does the same even when checked. WECHAT
     * with -2 or -4 shows the toast but stays open.
     */
    private fun handleLoginError(method: NewLoginMethod, errorCode: Int, errorMsg: String?) {
        if (errorCode == -2 && !protocolChecked) return

        if (method == NewLoginMethod.QUICK && errorCode == 99) {
            return
        } else if (method == NewLoginMethod.WECHAT && (errorCode == -2 || errorCode == -4)) {
            showToast(errorMsg)
            return
        } else {
            showToast(errorMsg)
        }

        // Reached only for errors not absorbed above; the failed method decides which strategy
        // LoginActivity skips.
        if (NewLoginNavigator.navigateToLogin(activity, loginParams, method)) {
            deliverResult(NewLoginResult.HANDED_OFF)
        }
        dismiss()
    }

    /**
     * No toast is shown for a dead activity or for a null or empty message.
     */
    private fun showToast(errorMsg: String?) {
        if (!UserPlatformUtils.isActivityAlive(activity) || errorMsg.isNullOrEmpty()) return
        HMUIToast.toastLong(activity, errorMsg)
    }

    private fun showLoading() {
        if (!UserPlatformUtils.isActivityAlive(activity)) return
        CantCancelLoadingDialogHelper.showLoading(
            activity,
            loadingDialog,
            activity.getString(R.string.login_wait_info)
        )
    }

    private fun hideLoading() {
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
    }

    /**
     * Runs before every login attempt and inside dismiss().
     */
    private fun cancelAllLogins() {
        quickLoginHandler.cancelLogin()
        alipayQuickLoginHandler.cancelQuickLogin()
        weChatQuickLoginHandler.cancelQuickLogin()
    }

    private fun trackClick(buttonName: String) {
        LoginPopupHiUbt.onPopupClickEvent(activity, null, SP_NEW_HALF_SCREEN_PAGE_NAME, buttonName, PAGE_NEW_LOGIN_POPUP)
    }

    /**
     * resultCallback is optional; the latch is set even when it is null, so no later result can be
     * delivered.
     */
    private fun deliverResult(result: NewLoginResult) {
        if (resultDelivered) return
        resultDelivered = true
        resultCallback?.onResult(result)
    }

    /**
     * These are the tracking identifiers passed to LoginPopupHiUbt for page views, exposure and
     * clicks.
     */
    companion object {
        private const val PAGE_NEW_LOGIN_POPUP = "half_screen_new"
        private const val SP_NEW_HALF_SCREEN_PAGE_NAME = "usr_Half_screen_login"
        private const val BTN_NAME_ONE_CLICK_BINDING = "usr_one_click_binding"
        private const val BTN_NAME_PHONE_LOGIN = "usr_phone_login"
        private const val BTN_NAME_CLICK_ALIPAY = "usr_click_alipay"
        private const val BTN_NAME_CLICK_WECHAT = "usr_click_wechat"
    }
}
