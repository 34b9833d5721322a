/*
 * Drives the preference login page: it routes the chosen login type to a protocol dialog or an
 * error, runs quick login through a third-party auth platform and the login service, and loads the
 * login-problems list. The page must accept the protocol before the quick-login or WeChat flow
 * continues. The protocol dialogs are cached in fields and cleared in onDestroyView. A successful
 * quick login goes to loginCheck, whose listener hides the loading dialog and finishes the page;
 * every failure goes through showLoginError.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.await
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import cn.com.zrent.app.R
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 偏好登录页的业务实现。
 *
 * 处理快捷登录、微信登录的协议确认、快捷登录请求以及登录问题列表的拉取。
 */
class PreferenceLoginPresenterImpl(
    context: Context,
    view: PreferenceLoginPresenterI.View?
) : AbstractPresenter(context, view),
    PreferenceLoginPresenterI {

    // 协议勾选状态，默认未勾选。
    var protocolChecked: Boolean = false

    /**
     * Set only by attachLoginCallback and used by notifyAbort.
     */
    var loginCallback: ILoginCallback? = null
    var quickLoginDialog: EasyBikeDialog? = null
    var weChatLoginDialog: EasyBikeDialog? = null
    /**
     * Never assigned here; onDestroyView only dismisses and clears it.
     */
    var extraDialog: EasyBikeDialog? = null

    /**
     * Backing field for currentView; onDestroyView sets it to null so later view calls do nothing.
     */
    var presenterView: PreferenceLoginPresenterI.View? = view

    /**
     * Read once at construction, so the protocol icons use this snapshot, while chooseLoginType
     * reads the config again on each call.
     */
    val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    // 登录结果交给 LoginCheckImpl 处理。
    val loginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, currentView) }

    /**
     * Touching loginCheck here builds it at once, with the view passed to the constructor. The
     * listener reads loadingCantCancelDialog only when it runs, after construction, so that lazy
     * property is ready by then.
     */
    init {
        // 登录流程结束后关闭加载弹窗并关闭页面。
        loginCheck.setOnLoginSuccessListener {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            currentView?.finish()
        }
    }

    // 快捷登录时展示的不可取消加载弹窗。
    val loadingCantCancelDialog: HMUILoadingDialog by lazy { CantCancelLoadingDialogHelper.getCantCancelDialog(context) }

    val currentView: PreferenceLoginPresenterI.View?
        get() = presenterView

    /**
     * 当前登录页使用的语言。
     */
    val loginLocale: String
        get() = LoginLocaleSource.currentLocale()

    override fun onChangeLoginType(
        loginStrategy: LoginStrategy?
    ) {
        // Returns early once the view is gone; it also returns when the context is not a live
        // LoginActivity.
        currentView ?: return
        val iLogin = context as? LoginActivity ?: return
        if (iLogin.isDestroyed || iLogin.isFinishing) {
            return
        }
        // A null strategy falls back to QUICK.
        iLogin.onStrategySelected(loginStrategy ?: LoginStrategy.QUICK)
    }

    override fun onProtocolLinkClick(link: String?) {
        // 按当前语言取协议链接。
        val url = LoginProtocolI18n.getPrivacyUrl(loginLocale, link)
        WebStarter.create(context).setUrl(url).start()
    }

    override fun onLoginTypeSelected(
        phoneNumber: String?,
        loginType: Int
    ) {
        // 2 opens the quick-login protocol dialog and 4 opens the WeChat one; any other value
        // shows the default error. phoneNumber is not used.
        if (loginType == 2) {
            // 快捷登录先确认协议。
            showQuickLoginProtocolDialog()
        } else if (loginType == 4) {
            showWeChatLoginDialog()
        } else {
            showLoginError()
        }
    }

    override fun showQuickLoginProtocolDialog() {
        fun resetState() = resetQuickLoginState()
        // If the protocol is already checked, no dialog is shown and the flow continues straight
        // to resetQuickLoginState.
        if (!protocolChecked) {
            // The dialog is built once and reused; its confirm action flips the protocol state
            // first and then continues the flow.
            if (quickLoginDialog == null) {
                context?.let {
                    val aliLoginProtocolText = ProtocolStatusDialogUtils.getAliLoginProtocolText(it, loginLocale)
                    val dialogView = ProtocolStatusDialogUtils.createDialogContentView(it, aliLoginProtocolText)
                    quickLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(it, loginLocale, dialogView, {
                        toggleProtocolChecked()
                        resetState()
                    })
                }
            }
            // takeUnless stops a second show() call while the dialog is already on screen.
            quickLoginDialog?.takeUnless { it.isShowing }?.show()
        } else {
            resetState()
        }
    }

    override fun showWeChatLoginDialog() {
        fun resetState() = resetWeChatLoginState()
        // Unlike the quick-login path, a null context skips everything here, including the reset
        // when the protocol is already checked.
        context?.let {
            if (!protocolChecked) {
                if (weChatLoginDialog == null) {
                    val weChatLoginProtocolText = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(it, loginLocale)
                    val dialogView = ProtocolStatusDialogUtils.createDialogContentView(it, weChatLoginProtocolText)
                    weChatLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(it, loginLocale, dialogView, {
                        toggleProtocolChecked()
                        resetState()
                    })
                }
                weChatLoginDialog?.takeUnless { it.isShowing }?.show()
            } else {
                resetState()
            }
        }
    }

    /**
     * Dismisses and drops the dialogs, so later view calls become no-ops; dialogs are recreated on next use.
     */
    override fun onDestroyView() {
        presenterView = null
        quickLoginDialog?.dismiss()
        quickLoginDialog = null
        weChatLoginDialog?.dismiss()
        weChatLoginDialog = null
        extraDialog?.dismiss()
        extraDialog = null
    }

    override fun attachLoginCallback(context: Context?) {
        // A context that does not implement ILoginCallback clears the callback to null.
        loginCallback = context as? ILoginCallback
    }

    override fun notifyAbort() {
        loginCallback?.onAbort()
    }

    // 快捷登录可用且未关闭三方认证登录时走快捷登录，否则走普通登录。
    override fun chooseLoginType() {
        if (UserQuickLoginManager.isQuickLoginEnabled(context)) {
            val config = UserModuleConfigInstance.getInitConfig()
            // A null config counts as allowed, because only an explicit false forces NORMAL.
            if (config?.useThirdPartyAuthLogin != false) {
                onChangeLoginType()
                return
            }
        }
        onChangeLoginType(LoginStrategy.NORMAL)
    }

    /**
     * 切换协议勾选状态并刷新勾选图标。
     */
    override fun toggleProtocolChecked() {
        // The icon is chosen for the state being entered. If the box is checked now, the unchecked
        // image is shown, and the reverse. A config image takes priority over the bundled
        // drawable, and no icon is pushed if both are null.
        val drawable = if (protocolChecked) {
            initConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            initConfig?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        }
        if (drawable != null) {
            currentView?.showBackground(drawable)
        }
        // The flag flips even when no view or drawable is available.
        protocolChecked = !protocolChecked
    }

    /**
     * 拉取登录问题列表
     */
    override fun loadLoginProblems() {
        // The loading indicator is hidden after a response of either kind; the catch branch below
        // does not hide it.
        currentView?.showLoading(UserI18n.getText(context, loginLocale, "login.loading", R.string.loading_msg))
        coroutine.launch {
            try {
                val action = UserConfigApolloAction()
                action.configKey = "login.encounter.problems"
                val response =
                    UserNetClient.getService(LoginService::class.java).getLoginProblems(action).await()
                currentView?.hideLoading()
                // A failed response, or one with null data, goes to onFailed. A missing message is
                // replaced with the localized data-fetch text first.
                if (response.isSuccess && response.data != null) {
                    try {
                        val problems: List<ProblemInfo> = response.data!!
                        currentView?.showLoginProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    response.msg = response.msg
                        ?: UserI18n.getText(context, loginLocale, "login.error_data_fetch_failed", R.string.user_login_data_fetch_failed)
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any exception, including one from await(), is reported as code -1 with the
                // network error text.
                onFailed(-1, UserI18n.getText(context, loginLocale, "login.error_network", R.string.network_error))
            }
        }
    }

    fun startQuickLogin(platformType: String?, phoneNum: String?) {
        // When context is null, nothing happens: no loading dialog and no fallback.
        context?.let { iLogin ->
            CantCancelLoadingDialogHelper.showLoading(
                    iLogin,
                    loadingCantCancelDialog,
                    UserI18n.getText(context, loginLocale, "login.loading_logging_in", R.string.login_wait_info)
            )
            val operatorType = MobTechAuthUtil.getPlatformType(iLogin)
            val targetPlatform: QuickLoginPlatform? =
                    platformType?.let {
                        UserLoginUbt.onExchangeTokenExpose(iLogin)
                        HelloThirdPartyAuth.getTargetPlatform(it) as QuickLoginPlatform?
                    }

            // With a null platform the ?. skips startAuth, and the check below hides the loading
            // dialog and switches login type.
            targetPlatform?.startAuth(iLogin, object : AuthListener<String> {
                override fun onSuccess(result: String?) {
                    // A null token is treated as a failure: the loading dialog is hidden and the
                    // default error is shown.
                    if (result == null) {
                        CantCancelLoadingDialogHelper.hideLoading(iLogin, loadingCantCancelDialog)
                        showLoginError()
                    } else {
                        requestQuickLogin(phoneNum, result, platformType, operatorType)
                    }
                }

                override fun onFailed(errorCode: String, errorInfo: String) {
                    CantCancelLoadingDialogHelper.hideLoading(iLogin, loadingCantCancelDialog)
                    showLoginError(errorInfo)
                }
            })
            if (targetPlatform == null) {
                CantCancelLoadingDialogHelper.hideLoading(iLogin, loadingCantCancelDialog)
                onChangeLoginType()
            }
        }
    }

    /**
     * Runs on the presenter's coroutine. Any exception, such as JSON parsing of result or a
     * network error, reaches the catch, which hides the loading dialog and shows the default
     * error.
     */
    fun requestQuickLogin(phoneNum: String?, result: String?, platformType: String?, operatorType: String?) {
        coroutine.launch {
            try {
            val request = QuickLoginRequest()
            request.ssid = UserUtils.getSsid(context)
            // For "CMCC" the raw result is the token and cardNumType is "1". Otherwise result must
            // be JSON. For example, {"token":"t"} gives userToken "t", and processId, authCode and
            // opToken are left as "" because optString returns empty for missing keys.
            if (platformType == "CMCC") {
                request.userToken = result
                request.cardNumType = "1"
            } else {
                val jsonObject = JSONObject(result)
                request.processId = jsonObject.optString("processId")
                request.userToken = jsonObject.optString("token")
                request.authCode = jsonObject.optString("authCode")
                request.opToken = jsonObject.optString("opToken")
                request.cardNumType = "6"
            }
            // Maps "CM" to 0, "CU" to 1 and "CT" to 2; any other operatorType leaves mobileType
            // unset.
            when (operatorType) {
                "CM" -> request.mobileType = 0
                "CU" -> request.mobileType = 1
                "CT" -> request.mobileType = 2
            }
            request.adCode = LocationManager.getInstance().city
            request.cityCode = LocationManager.getInstance().street
            request.latitude = LocationManager.getInstance().latLng.latitude.toString()
            request.longitude = LocationManager.getInstance().latLng.longitude.toString()
            request.clientId = ClientIdUtils.getClientId(context)
            val response = UserNetClient.getService(LoginService::class.java)
                    .quickLogin(request)
                    .await()

            // On success, LoginCheckImpl's completion listener hides the loading dialog and
            // finishes the page. Any other response hides the loading dialog and shows the error.
            if (response.isSuccess) {
                // The loading dialog stays up here; the success listener set in init hides it.
                loginCheck.logoutThenLogin(3, response.data)
            } else {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                showLoginError(response.msg)
            }
            } catch (e: Exception) {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                showLoginError()
            }
        }
    }

    fun resetWeChatLoginState() {
        (context as? LoginActivity)?.apply {
            // The call is skipped when the activity is finishing or destroyed, so the reset never
            // touches a dead page.
            if (!isDestroyed && !isFinishing) {
                handleWeChatLogin(false)
            }
        }
    }

    /**
     * 协议确认后通知登录页刷新快捷登录状态。
     */
    fun resetQuickLoginState() {
        (context as? LoginActivity)?.apply {
            if (!isDestroyed && !isFinishing) {
                handleAliLogin(false)
            }
        }
    }

    /**
    所有错误信息展示
     */
    fun showLoginError(errorMsg: String? = null) {
        // The locale is read fresh here, the same value that loginLocale returns.
        val defaultText = UserI18n.getText(context, LoginLocaleSource.currentLocale(), "login.error_preference_login_failed", R.string.user_login_preference_failed)
        // A null or empty message falls back to the localized default text.
        currentView?.showError(if (errorMsg.isNullOrEmpty()) defaultText else errorMsg)
        // Every error also calls onChangeLoginType, so each failure path moves the page to a login
        // type.
        onChangeLoginType()
    }
}
