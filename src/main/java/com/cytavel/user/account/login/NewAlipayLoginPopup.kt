/*
 * Shows a bottom half-screen popup for Alipay quick login, tracks its page view and exposure, and
 * reports a NewLoginResult to an optional callback. show() binds the views before displaying them.
 * Taps close the popup, toggle protocol consent, or start a login through AlipayQuickLoginHandler,
 * whose callbacks drive the loading dialog, toasts, a hand-off to NewLoginNavigator and dismissal.
 * notifyResult passes on only the first result, so a SUCCESS or HANDED_OFF sent before dismiss is
 * not replaced by the CANCELLED that onDismiss reports.
 */
package com.cytavel.user.account.login

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.zrent.app.R as UserR
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.allogin.AlipayQuickLoginHandler
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.hiubt.LoginPopupHiUbt
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.quicklogin.OnQuickLoginCallback
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginParams
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import razerdp.basepopup.BasePopupWindow

/**
 * 新版支付宝半屏登录 Popup
 */
class NewAlipayLoginPopup(
    private val activity: Activity,
    private val loginParams: LoginParams?,
    private val resultCallback: NewLoginResultCallback? = null
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener {

    /**
     * Set by the first notifyResult call; every later result, including CANCELLED from onDismiss,
     * is ignored.
     */
    private var resultDelivered = false

    private var headerBgIv: ImageView? = null
    private var adView: HBContainerAdView? = null
    private var closeIv: ImageView? = null
    private var submitLayout: LinearLayout? = null
    private var protocolLayout: RelativeLayout? = null
    private var protocolCheckIv: ImageView? = null
    private var agreementTv: TextView? = null
    /**
     * Starts unchecked, toggles when the protocol row is tapped, is forced to true by onCancel,
     * and is passed into QuickLoginParams.
     */
    private var protocolChecked = false
    /**
     * True from show() until the first dismiss(), so trackPageViewOut fires once per show even if
     * dismiss runs again.
     */
    private var halfScreenLogPending = false

    /**
     * Created on first access, which can be the hideLoading call inside dismiss.
     */
    private val loadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    private val quickLoginHandler = AlipayQuickLoginHandler()

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_user_login_new_alipay)
    }

    /**
     * Slides the popup up from one parent height below its resting place over 200 ms; the dismiss
     * animation reverses this.
     */
    override fun onCreateShowAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
        ).apply { duration = 200L }
    }

    override fun onCreateDismissAnimation(distanceX: Int, distanceY: Int): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f
        ).apply { duration = 200L }
    }

    override fun show() {
        // Views are looked up and listeners attached on each show call, before the window is
        // displayed.
        initViews()
        showPopupWindow()
        halfScreenLogPending = true
        LoginPopupHiUbt.trackPageView(
            activity,
            "half_screen_al",
            loginParams?.biz,
            loginParams?.adUnitId
        )
        LoginPopupHiUbt.trackExpose(
            activity,
            null,
            "usr_Half_screen_login",
            "usr_click_alipay",
            "usr_click_alipay",
            "half_screen_al"
        )
    }

    override fun dismiss() {
        // Any running quick login is cancelled and the loading dialog is hidden before the window
        // itself is dismissed.
        quickLoginHandler.cancelQuickLogin()
        hideLoading()
        super.dismiss()
        if (halfScreenLogPending) {
            halfScreenLogPending = false
            LoginPopupHiUbt.trackPageViewOut(
                activity,
                "half_screen_al",
                loginParams?.biz,
                loginParams?.adUnitId
            )
        }
    }

    /**
     * Reports CANCELLED on every dismissal path. notifyResult drops it if onLoginSuccess or
     * onFallback already sent a result before calling dismiss.
     */
    override fun onDismiss() {
        super.onDismiss()
        notifyResult(NewLoginResult.CANCELLED)
    }

    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        // Tapping outside does not close the popup; the close icon and login outcomes call dismiss
        // instead.
        setOutSideDismiss(false)
        headerBgIv = findViewById(UserR.id.new_alipay_header_bg_iv)
        adView = findViewById(UserR.id.new_alipay_header_ad_view)
        closeIv = findViewById(UserR.id.new_alipay_close_iv)
        submitLayout = findViewById(UserR.id.new_alipay_submit_ll)
        protocolLayout = findViewById(UserR.id.new_alipay_protocol_rl)
        protocolCheckIv = findViewById(UserR.id.new_alipay_protocol_check_iv)
        agreementTv = findViewById(UserR.id.new_alipay_agreement_tv)
        closeIv?.setOnClickListener(this)
        submitLayout?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        setupAdView()
        applyUiConfig()
        updateProtocolIcon()
    }

    /**
     * The header image always loads and serves as the fallback. Without an ad unit id the ad view
     * is hidden; otherwise the image is hidden once an ad loads.
     */
    private fun setupAdView() {
        NewLoginHeaderUi.loadHeaderImage(headerBgIv)
        if (TextUtils.isEmpty(loginParams?.adUnitId)) {
            adView?.visibility = View.GONE
            return
        }
        adView?.apply {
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

    private fun applyUiConfig() {
        // A configured button background replaces the layout's own background; with no config
        // value the layout's background stays.
        UserModuleConfigInstance.getInitConfig()?.loginButtonBgColor?.let { drawable ->
            submitLayout?.background = drawable
        }
        agreementTv?.let { NewLoginProtocolUi.bindAlipayAgreement(activity, it) }
    }

    private fun showLoading() {
        if (UserPlatformUtils.isActivityAlive(activity)) {
            CantCancelLoadingDialogHelper.showLoading(
                activity, loadingDialog, activity.getString(UserR.string.login_wait_info)
            )
        }
    }

    private fun hideLoading() {
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
    }

    /**
     * Uses the config's checked or unchecked drawable when it is non-null, and otherwise the
     * matching bundled resource.
     */
    private fun updateProtocolIcon() {
        val config = UserModuleConfigInstance.getInitConfig()
        val configIcon = if (protocolChecked) {
            config?.protocolCheckedCircleImage
        } else {
            config?.protocolUncheckedCircleImage
        }
        if (configIcon != null) {
            protocolCheckIv?.setImageDrawable(configIcon)
        } else {
            protocolCheckIv?.setImageResource(
                if (protocolChecked) UserR.drawable.user_icon_protocol_check_new
                else UserR.drawable.user_icon_protocol_uncheck_new
            )
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are ignored, so one gesture cannot start login twice or flip the
        // protocol check back.
        if (UserDoubleClick.isFastClick()) {
            return
        }
        when (v) {
            closeIv -> {
                dismiss()
            }
            protocolLayout -> {
                protocolChecked = !protocolChecked
                updateProtocolIcon()
            }
            submitLayout -> {
                startAlipayLogin()
            }
        }
    }

    private fun startAlipayLogin() {
        LoginPopupHiUbt.onPopupClickEvent(
            activity,
            null,
            "usr_Half_screen_login",
            "usr_click_alipay",
            "half_screen_al"
        )
        // Cancels any earlier attempt before starting a new one.
        quickLoginHandler.cancelQuickLogin()
        // With the protocol unchecked no loading appears here; onCancel checks the box and shows
        // the loading dialog later.
        if (protocolChecked) {
            showLoading()
        }
        val quickLoginParams = QuickLoginParams(protocolChecked).apply {
            phoneNum = loginParams?.biz
        }
        quickLoginHandler.startQuickLogin(activity, quickLoginParams, object : OnQuickLoginCallback {
            override fun onLoginSuccess(result: LoginInfo) {
                hideLoading()
                notifyResult(NewLoginResult.SUCCESS)
                dismiss()
                if (UserPlatformUtils.isActivityAlive(activity)) {
                    HMUIToast.toastSuccess(activity, activity.getString(UserR.string.user_login_success))
                }
            }

            override fun onError(code: Int, msg: String?, loginInfo: LoginInfo?) {
                hideLoading()
                // Code -2 with the protocol unchecked returns silently. The popup stays open with
                // no toast and no result.
                if (code == -2 && !protocolChecked) {
                    return
                }
                if (UserPlatformUtils.isActivityAlive(activity) && !msg.isNullOrEmpty()) {
                    HMUIToast.toastLong(activity, msg)
                }
                // Hands off to the full login flow with ALIPAY as the method. HANDED_OFF is
                // reported only when navigation returns true; otherwise the following dismiss
                // leads to CANCELLED.
                if (NewLoginNavigator.navigateToLogin(activity, loginParams, NewLoginMethod.ALIPAY)) {
                    notifyResult(NewLoginResult.HANDED_OFF)
                }
                dismiss()
            }

            override fun onCancel() {
                // Marks the protocol as accepted, refreshes the icon and shows loading, leaving
                // the popup open without sending a result.
                protocolChecked = true
                updateProtocolIcon()
                showLoading()
            }

            // Hides loading, reports HANDED_OFF and closes the popup; no navigation is started
            // here.
            override fun onFallback() {
                hideLoading()
                notifyResult(NewLoginResult.HANDED_OFF)
                dismiss()
            }
        })
    }

    /**
     * Guards the callback so it is invoked at most once for this popup instance.
     */
    private fun notifyResult(result: NewLoginResult) {
        if (resultDelivered) {
            return
        }
        resultDelivered = true
        resultCallback?.onResult(result)
    }

    companion object
}
