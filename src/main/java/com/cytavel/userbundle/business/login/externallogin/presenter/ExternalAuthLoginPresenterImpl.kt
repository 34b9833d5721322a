/*
 * Drives a login screen that offers several sign-in paths, each gated behind a protocol-consent
 * flag held in protocolChecked. View actions call into this presenter. When consent is missing, it
 * shows a protocol dialog built once and reused. The dialog's confirm callback sets consent and
 * then continues to the matching LoginActivity method or to the app-install check.
 * onThirdAuthLogin sends user info taken from a callback URI to LoginService and passes a
 * successful result to LoginCheckImpl, whose success listener hides the loading dialog and closes
 * the view. initView must run before the strategy switches do anything, and onDestroyView drops
 * the view and every dialog.
 */
package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.net.Uri
import android.os.Bundle
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import java.net.URLEncoder
import kotlinx.coroutines.launch
import org.json.JSONObject

class ExternalAuthLoginPresenterImpl(context: Context, var view: ExternalAuthLoginPresenter.View?) :
        AbstractPresenter(context, view), ExternalAuthLoginPresenter {

    /**
     * The init block reads this first, so it is built during construction with the constructor's
     * view, and it keeps that reference even after onDestroyView nulls the field.
     */
    private val iLoginCheck by lazy { LoginCheckImpl(context, this.view) }
    private val initConfig = UserModuleConfigInstance.getInitConfig()
    private var loginCallback: ILoginCallback? = null
    /**
     * Consent state, changed only by startLoginCheck; every gated login path reads it before going
     * on.
     */
    private var protocolChecked = false
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingCantCancelDialog(context)
    }
    /**
     * Set by restoreState; when true, a successful login also opens /app/home before the view
     * finishes.
     */
    private var fromTokenInvalid = false

    /*协议弹窗*/
    private var aliProtocolDialog: EasyBikeDialog? = null
    private var externalAuthProtocolDialog: EasyBikeDialog? = null
    private var wechatProtocolDialog: EasyBikeDialog? = null

    /**
     * Read again on each access, so dialogs and messages created later use the locale current at
     * that moment.
     */
    private val loginLocale: String
        get() = LoginLocaleSource.currentLocale()

    init {
        // Runs on login success in this order: disable the login control, hide the loading dialog,
        // optionally route home, then finish the view.
        iLoginCheck.setOnLoginSuccessListener {
            this.view?.setLoginEnabled(false)
            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").start()
            }
            this.view?.finish()
        }
    }

    override fun startLoginCheck() {
        // Toggles rather than sets, so two calls restore the old state; the dialog confirm
        // callbacks belong to dialogs shown only while this is false, so in that flow it moves
        // from false to true.
        protocolChecked = !protocolChecked

        val drawable = if (protocolChecked) {
            // A configured image wins over the bundled drawable; if both are null, showBackground
            // is skipped.
            initConfig?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        } else {
            initConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        }
        drawable?.let { view?.showBackground(it) }
    }

    override fun onLoginSuccess() {
        // Either asks for consent first or continues straight to the activity's startAliLogin.
        showAliProtocolDialog()
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_click_alipay")
    }

    override fun onLoginFailed() {
        ProtocolStatusDialogUtils.openLoginProtocol(context, loginLocale)
    }


    override fun onAgreementChecked() {
        loginCallback?.onAbort()
    }


    private fun showAliProtocolDialog() {
        if (!protocolChecked) {
            // If context is null, no dialog is created, and the show call below does nothing.
            if (aliProtocolDialog == null && context != null) {
                aliProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, ProtocolStatusDialogUtils.createDialogContentView(context, ProtocolStatusDialogUtils.getAliLoginProtocolText(context, loginLocale)), {
                    startLoginCheck()
                    dismissActivityLoading()
                })

            }
            // takeIf stops a second show() on a dialog that is already visible.
            aliProtocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            dismissActivityLoading()
        }
    }

    override fun refreshProblems() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_problem")
        var problems: List<ProblemInfo> = mutableListOf()
        view?.showLoading(loginLocale.let { UserI18n.getLocalizedText(context, it, "login.loading", R.string.loading_msg) })
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().apply {
                    configKey = "login.encounter.problems"
                }
                // await suspends inside the presenter's coroutine; anything thrown here or earlier
                // in this block goes to the outer catch and is reported as code -1.
                val resp = UserNetClient.createService(LoginService::class.java).getLoginProblems(action).await()
                view?.hideLoading()
                // Success needs both the flag and non-null data; otherwise the server message is
                // kept, or a localized default fills it, before onFailed.
                if (resp.isSuccess && resp.data != null) {
                    // This inner catch keeps an error thrown while showing the list from reaching
                    // the outer catch, where it would be reported as a network error.
                    try {
                        problems = resp.data
                        view?.showLoginProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    resp.msg = resp.msg ?: UserI18n.getLocalizedText(
                            context,
                            loginLocale,
                            "login.error_data_fetch_failed",
                            R.string.user_login_data_fetch_failed)
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                onFailed(-1, UserI18n.getLocalizedText(
                        context,
                        loginLocale,
                        "login.error_network",
                        R.string.network_error))
            }
        }
    }

    /* 微信登录 */
    override fun onLoginClick() {
        UserLoginUbt.onLoginClickEvent(context, "usr",
                "component_default_page", "usr_wechat_login")
        // Same consent pattern as the ali path, but confirming ends in startWeChatLogin(false).
        if (!protocolChecked) {
            if (wechatProtocolDialog == null && context != null) {
                wechatProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, ProtocolStatusDialogUtils.createDialogContentView(context, ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context, loginLocale)), {
                    startLoginCheck()
                    dismissActivityProgress()
                })
            }
            wechatProtocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            dismissActivityProgress()
        }
    }

    override fun initView(context: Context?) {
        // Unchecked cast: a null context, or one that does not implement ILoginCallback, throws
        // here.
        this.loginCallback = context as ILoginCallback
    }

    override fun showLoadingState() {
        // Asks the host to switch to the NORMAL strategy; onBackPressed and the failure handlers
        // switch to QUICK instead.
        loginCallback?.onStrategySelected(LoginStrategy.NORMAL)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_onecheck", "usr_Switch_numbers")
    }

    override fun onRetry() = showExternalAuthProtocolDialog()

    override fun onBackPressed() {
        loginCallback?.onStrategySelected(LoginStrategy.QUICK)
    }

    override fun onDestroyView() {
        // With view null, later coroutine results such as hideLoading become no-ops through the
        // safe calls. Nulling the dialogs means a later gated call would build them again.
        this.view = null
        aliProtocolDialog?.dismiss()
        aliProtocolDialog = null
        externalAuthProtocolDialog?.dismiss()
        externalAuthProtocolDialog = null
        wechatProtocolDialog?.dismiss()
        wechatProtocolDialog = null
    }

    override fun restoreState(bundle: Bundle) {
        // Bundle.getBoolean returns false when the key is absent, so the home redirect stays off
        // by default.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     * 登录失败回调
     */
    fun onQuickLoginFailed(code: Int, errMsg: String?) {
        // Returns the host to QUICK before hiding the loading dialog; onQuickLoginFallback does
        // the same two steps in the opposite order.
        loginCallback?.onStrategySelected(LoginStrategy.QUICK)
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
    }

    fun onQuickLoginFallback() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
        loginCallback?.onStrategySelected(LoginStrategy.QUICK)
    }

    private fun showActivityLoading() {
        (context as? LoginActivity)?.let {
            // Skips UI work once the activity is finishing or destroyed; a context that is not a
            // LoginActivity does nothing.
            if (it.isDestroyed || it.isFinishing) {
                return
            }
            it.showLoading(true)
        }
    }

    private fun dismissActivityLoading() {
        (context as? LoginActivity)?.let {
            if (it.isDestroyed || it.isFinishing) {
                return
            }
            // The ali consent path continues through this call after the dialog is confirmed or
            // consent already exists.
            it.startAliLogin(false)
        }
    }

    private fun dismissActivityProgress() {
        (context as? LoginActivity)?.let {
            if (it.isDestroyed || it.isFinishing) {
                return
            }
            it.startWeChatLogin(false)
        }
    }

    /**
     * 从回调链接的 encryptUserInformation 参数中取出键值对，转成 JSON 后 URL 编码
     */
    fun extractEncryptUserInfo(raw: String?): String? {
        // Null or empty input returns null without parsing.
        if (raw.isNullOrEmpty()) {
            return null
        }
        var result: String? = null
        try {
            // getQueryParameter decodes the value. For example,
            // encryptUserInformation=a%3D1%26b%3D2 yields "a=1&b=2", then {"a":"1","b":"2"}, then
            // %7B%22a%22%3A%221%22%2C%22b%22%3A%222%22%7D. An unencoded inner & would end the
            // parameter at "a=1".
            val queryParameter = Uri.parse(raw).getQueryParameter("encryptUserInformation") ?: return null
            val json = JSONObject()
            for (pair in queryParameter.split("&")) {
                val index = pair.indexOf("=")
                // index > 0 drops pieces with no '=' or with an empty key; values may be empty,
                // and for a repeated key putOpt keeps the last value.
                if (index > 0) {
                    json.putOpt(pair.substring(0, index), pair.substring(index + 1))
                }
            }
            result = URLEncoder.encode(json.toString(), "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun onThirdAuthLogin(fullUriString: String) {
        coroutine.launch {
            val service = UserNetClient.createService(LoginService::class.java)
            val response = service.loginByThirdAuth(ThirdAuthLoginAction().apply {
                // accessCode is sent even when extraction returned null.
                accessCode = extractEncryptUserInfo(fullUriString)
                // ssid and clientId are filled only when a context is available; otherwise they
                // keep their defaults.
                this@ExternalAuthLoginPresenterImpl.context?.let {
                    ssid = UserUtils.getSsid(it)
                    clientId = ClientIdUtils.getClientId(it)
                }
            }).await()
            view?.hideLoading()
            // A failure for which isApiFailed is also false gets no handling here beyond the
            // hideLoading call above.
            if (response.isSuccess) {
                iLoginCheck.logoutThenLogin(7, response.data)
            } else if (response.isApiFailed) {
                onQuickLoginFailed(response.code, response.msg)
            }
        }
    }

    private fun showExternalAuthProtocolDialog() {
        if (!protocolChecked) {
            // Confirming this dialog leads to the install and version check rather than an
            // activity login call.
            if (externalAuthProtocolDialog == null && context != null) {
                externalAuthProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, loginLocale, ProtocolStatusDialogUtils.createDialogContentView(context, ProtocolStatusDialogUtils.getExternalLoginProtocolText(context, loginLocale)), {
                    startLoginCheck()
                    checkAppInstalledAndLogin()
                })
            }
            externalAuthProtocolDialog?.takeIf { !it.isShowing }?.show()
        } else {
            checkAppInstalledAndLogin()
        }
    }

    /**
     * 检查APP是否安装
     */
    private fun checkAppInstalledAndLogin() {
        UserLoginUbt.initLoginTag()
        val mHaloInfo = UserPlatformUtils.getHelloAppInfo(context)
        // When the app is not installed, the configured openUrl opens in a web page instead.
        if (!mHaloInfo.installed) {
            WebStarter.create(context).setUrl(initConfig?.openUrl).start()
        } else {
            val versionCode = mHaloInfo.versionCode
            if (versionCode != null) {
                // Only a version at or above this threshold continues to the activity loading
                // state; an equal value passes.
                if (versionCode >= 1069815L) {
                    showActivityLoading()
                } else {
                    view?.showMessage(UserI18n.getLocalizedText(context, loginLocale,
                            "login.error_app_version_too_low",
                            R.string.user_login_app_version_too_low))
                }
            } else {
                // Installed but without a readable version, the flow falls back to the QUICK
                // strategy.
                onQuickLoginFallback()
            }
        }
    }
}
