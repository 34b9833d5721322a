/*
 * Drives the protocol-consent and login-mode choices on the login screen hosted by LoginActivity.
 * The protocolChecked flag records whether the user has accepted the protocol. While it is false,
 * the WeChat and agreement entry points show a protocol dialog that is built once; its confirm
 * action flips the flag and then switches the activity's login mode. Once the flag is true, they
 * switch the mode directly. fetchLoginProblems loads a server-configured problem list on the
 * presenter coroutine and passes it to the view or to onFailed. onDestroyView drops the view and
 * dismisses and clears every dialog.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.os.Bundle
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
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
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import kotlinx.coroutines.launch

class WeChatQuickLoginPresenterImpl(context: Context, view: WeChatQuickLoginPresenterI.View?) : AbstractPresenter(context, view), WeChatQuickLoginPresenterI {
    var view: WeChatQuickLoginPresenterI.View? = view
        private set

    /**
     * The init block registers a listener here, so this lazy instance is actually created during
     * construction and receives the view held at that moment; setting view to null later does not
     * change that argument.
     */
    private val iLoginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, this.view) }
    /**
     * Read once per presenter, so custom protocol icons must be configured before the presenter is
     * constructed.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()
    private var loginCallback: ILoginCallback? = null
    /**
     * Starts false and is flipped only by toggleProtocolCheck, so two toggles return it to
     * unchecked.
     */
    private var protocolChecked = false

    private var protocolDialog: EasyBikeDialog? = null
    private var wechatQuickLoginDialog: EasyBikeDialog? = null
    private var externalLoginDialog: EasyBikeDialog? = null

    /**
     * Set by readArguments; when true, a successful login check also routes to the home page.
     */
    private var fromTokenInvalid = false

    init {
        iLoginCheck.setOnLoginSuccessListener {
            finishLoginCheck(context = context, impl = this)
        }
    }

    companion object {
        /**
         * Order matters: first close the whole login activity stack, then hide the blocking
         * loading dialog, then optionally route home. Reading loadingCantCancelDialog here creates
         * it if it was never created before.
         */
        private fun finishLoginCheck(context: Context, impl: WeChatQuickLoginPresenterImpl) {
            LoginStackManager.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context, impl.loadingCantCancelDialog)
            if (impl.fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").start()
            }
        }
    }

    fun showAgreementDialog() {
        if (!protocolChecked) {
            // Built once and reused for later calls; if context is null nothing is built and the
            // show step below does nothing.
            if (protocolDialog == null) {
                context?.let { context ->
                    val builder = ProtocolStatusDialogUtils.getAliLoginProtocolText(context,loginLocale)
                    val contentView = ProtocolStatusDialogUtils.createDialogContentView(context, builder)
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(
                            context,
                            loginLocale,
                            contentView,
                            {
                                // Accepting marks the protocol checked before switching mode, so
                                // later calls take the else branch and skip the dialog.
                                toggleProtocolCheck()
                                hideLoginActivity()
                            }
                    )
                }
            }
            // The comparison is false both for a dialog already showing and for a null one, which
            // avoids a double show and a null dereference.
            if (protocolDialog?.isShowing == false) {
                protocolDialog?.show()
            }
        } else {
            hideLoginActivity()
        }
    }

    fun showWeChatQuickLoginDialog() {
        if (!protocolChecked) {
            if (wechatQuickLoginDialog == null) {
                context?.let { context ->
                    val builder = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context,loginLocale)
                    val contentView = ProtocolStatusDialogUtils.createDialogContentView(context, builder)
                    wechatQuickLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(
                            context,
                            loginLocale,
                            contentView,
                            {
                                // Same pattern as the agreement dialog: accept first, then enter
                                // WeChat quick login.
                                toggleProtocolCheck()
                                setWeChatQuickLogin(true)
                            }
                    )
                }
            }
            if (wechatQuickLoginDialog?.isShowing == false) {
                wechatQuickLoginDialog?.show()
            }
        } else {
            setWeChatQuickLogin(true)
        }
    }

    /**
     * Contexts other than LoginActivity are ignored silently, and a destroyed or finishing
     * activity is never asked to switch mode.
     */
    private fun hideLoginActivity() {
        (context as? LoginActivity)?.apply {
            if (isDestroyed || isFinishing) {
                return
            }
            startAlLogin(false)
        }
    }

    private fun showLoginActivity() {
        (context as? LoginActivity)?.apply {
            if (isDestroyed || isFinishing) {
                return
            }
            startExternalLogin(true)
        }
    }

    fun showExternalLoginDialog() {
        // Hard cast: a context that is not LoginActivity throws here. The dialog is shown whatever
        // protocolChecked holds, and its confirm action does not flip the flag.
        val loginActivity = (context as LoginActivity)
        if (loginActivity.isDestroyed || loginActivity.isFinishing) {
            return
        }
        if (externalLoginDialog == null) {
            val builder = ProtocolStatusDialogUtils.getExternalLoginProtocolText(loginActivity, loginLocale)
            val contentView = ProtocolStatusDialogUtils.createDialogContentView(loginActivity, builder)
            externalLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(
               loginActivity,
                loginLocale,
                contentView,
                {
                    showLoginActivity()
                }
            )
        }
        if (externalLoginDialog?.isShowing == false) {
            externalLoginDialog?.show()
        }
    }

    private fun setWeChatQuickLogin(isWeChatQuickLogin: Boolean) {
        (context as? LoginActivity)?.apply {
            if (isDestroyed || isFinishing) {
                return
            }
            startWeChatLogin(isWeChatQuickLogin)
        }
    }

    /**
     * Evaluated on every access, so dialogs built later use the current locale. Dialogs that were
     * already cached keep the text they were built with.
     */
    private val loginLocale: String get() = LoginLocaleSource.currentLocale()
    fun openProtocolLink(link: String?) {
        WebStarter
                .create(context)
                .setUrl(LoginProtocolI18n.getPrivacyUrl(LoginLocaleSource.currentLocale(),link))
                .start()
    }

    /**
     * Picks the icon for the state being entered. For example, when protocolChecked is true, the
     * unchecked image is shown and the flag then becomes false.
     */
    fun toggleProtocolCheck() {
        // Configured images take precedence over the bundled drawables
        val drawable = if (protocolChecked) {
            if (initConfig?.protocolUncheckedCircleImage == null) {
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            } else {
                initConfig.protocolUncheckedCircleImage
            }
        } else {
            if (initConfig?.protocolCheckedCircleImage == null) {
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            } else {
                initConfig.protocolCheckedCircleImage
            }
        }
        drawable?.let { view?.showIcon(it) }
        // The flag flips even when no drawable was resolved or the view is gone, so state can
        // drift from the icon only in those cases.
        protocolChecked = !protocolChecked
    }

    fun notifyLoginCancelled() {
        // Binds onAbort of the current callback; with no callback registered, nothing happens.
        val action = this.loginCallback?.let { it::onAbort }
        action?.invoke()
    }

    fun fetchLoginProblems() {
        var problemInfos: List<ProblemInfo> = mutableListOf()
        view?.showLoading(UserI18n.getLocalizedText(context, loginLocale, "login.loading", R.string.loading_msg))

        // If the request succeeds with non-null data, the result is shown and the coroutine
        // returns early. Any other result falls through to onFailed, using the server message or a
        // localized fallback.
        coroutine.launch {
            val action = UserConfigApolloAction()
            action.configKey = "login.encounter.problems"
            try {
                val result = UserNetClient.create(LoginService::class.java).getLoginProblems(action).await()
                view?.hideLoading()
                if(result.isSuccess && result.data != null){
                    try {
                        problemInfos = result.data
                        view?.showLoginProblems(problemInfos)
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                    return@launch
                }
                // The message is written back into result so that onFailed receives a non-null
                // text.
                val message = result.msg ?: UserI18n.getLocalizedText(context, loginLocale, "login.error_data_fetch_failed", R.string.user_login_data_fetch_failed)
                result.msg = message
                onFailed(result.code, result.msg)
            } catch (e: Exception) {
                val message = UserI18n.getLocalizedText(context, loginLocale, "login.error_network", R.string.network_error)
                this@WeChatQuickLoginPresenterImpl.onFailed(-1, message)
            }
        }

    }

    fun setLoginCallback(context: Context?) {
        // Precondition: the argument must implement ILoginCallback; any other type, or null, makes
        // the cast throw.
        loginCallback = context as ILoginCallback
    }

    fun onNormalLoginStrategy() {
        loginCallback?.onStrategySelected(LoginStrategy.NORMAL)
    }

    /**
     * Clearing the references makes the show methods rebuild their dialogs on next use. Nulling
     * view stops late coroutine results from reaching a destroyed screen.
     */
    override fun onDestroyView() {
        view = null
        protocolDialog?.dismiss()
        protocolDialog = null
        wechatQuickLoginDialog?.dismiss()
        wechatQuickLoginDialog = null
        externalLoginDialog?.dismiss()
        externalLoginDialog = null
    }

    fun readArguments(bundle: Bundle) {
        // A missing key reads as false, so a home redirect happens only when the caller sets it
        // explicitly.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     * Created on first access, which happens in finishLoginCheck.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy { CantCancelLoadingDialogHelper.createLoadingCantCancelDialog(context) }

}
