/*
 * Drives the Al login screen by tracking whether the user has accepted the login protocol. While
 * it is unaccepted, the Al and WeChat buttons first show a cached protocol dialog whose
 * confirmation ticks the box and then continues on LoginActivity. Login problems are fetched in a
 * coroutine and passed to the view or to onFailed. On login success, reported through
 * LoginCheckImpl, the login stack closes and, for a session that came in with an invalid token,
 * the home route opens. onDestroyView drops the view and the dialogs.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.HiResponse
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

class AlLoginPresenterImpl(context: Context, private var view: AlLoginPresenterI.View?) : AbstractPresenter(context, view),
    AlLoginPresenterI {

    /**
     * Set by attachLoginCallback, and null when the host context does not implement
     * ILoginCallback, so calls through it then do nothing.
     */
    var loginCallback: ILoginCallback? = null
    /**
     * Starts false and is flipped only by toggleProtocolCheck; while false, the Al and WeChat
     * flows show a protocol dialog first.
     */
    var protocolChecked: Boolean = false
    /**
     * Filled from the launch bundle by readFromBundle and read by the login success listener to
     * decide whether to open the home route.
     */
    var fromTokenInvalid: Boolean = false

    /**
     * Each dialog is built on first use, reused after that, and dismissed and cleared in
     * onDestroyView.
     */
    var alLoginDialog:EasyBikeDialog?=null
    var weChatLoginDialog:EasyBikeDialog?=null
    var externalLoginDialog:EasyBikeDialog?=null
    /**
     * First accessed in the init block below, so it is built with the view passed to the
     * constructor.
     */
    val loginCheck: Lazy<LoginCheckImpl> =
        lazy { LoginCheckImpl(context, getView()) }
    /**
     * Read once at construction; a null config or null images make toggleProtocolCheck fall back
     * to the bundled drawables.
     */
    val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()
    init {
        // After a successful login: close the login pages and go home if the session had expired
        loginCheck.value.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            // The listener reads loadingCantCancelDialog, which is initialised after this init
            // block, so success must only be reported once construction has finished.
            CantCancelLoadingDialogHelper.hideLoading(context,
                loadingCantCancelDialog.value
            )
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").start()
            }
    }
}
    val loadingCantCancelDialog: Lazy<HMUILoadingDialog> = lazy {
        // Not cancellable, so back or outside taps cannot close it; the success listener hides it.
        HMUILoadingDialog(context).apply { setCancelable(false) }
    }

    fun showAlLoginDialog() {
        if(!protocolChecked){
            // Protocol not accepted yet: confirming the dialog accepts it and continues the login
            if(alLoginDialog==null){
                // With a null context no dialog is built, and the show step below does nothing.
                context?.let {context->
                    val alLoginProtocolSpannable = ProtocolStatusDialogUtils.getAliLoginProtocolText(context, getLoginLocale())
                    val alContentView = ProtocolStatusDialogUtils.createDialogContentView(context, alLoginProtocolSpannable)
                    alLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, getLoginLocale(), alContentView){
                        toggleProtocolCheck()
                        applyQuickLoginMode()
                    }
                }
            }
            alLoginDialog?.let {dialog->
                if(!dialog.isShowing){
                    alLoginDialog?.show()
                }
            }
        }else{
            applyQuickLoginMode()
        }

    }

    fun applyQuickLoginMode() {
        // Returns early once onDestroyView has cleared the view.
        if(view==null)return
        context.let {context->
            if(context is LoginActivity){
                if(context.isDestroyed||context.isFinishing)return@let
                // A null quick-login answer defaults to true, so quick login is started.
                context.startAlLogin(getView()?.isQuickLogin() ?: true)
            }
        }
    }

    fun showExternalLoginDialog() {
        (context as LoginActivity).let {context->
            if(context.isDestroyed||context.isFinishing)return@let
            // Unlike the Al and WeChat dialogs, this one is shown whatever protocolChecked is, and
            // its confirmation does not toggle the check.
            if(externalLoginDialog==null){
                val externalLoginProtocolSpannable = ProtocolStatusDialogUtils.getExternalLoginProtocolText(context, getLoginLocale())
                val externalContentView = ProtocolStatusDialogUtils.createDialogContentView(context, externalLoginProtocolSpannable)
                externalLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, getLoginLocale(), externalContentView){
                    enableLoginButtons()
                }
            }
            externalLoginDialog?.let {dialog->
                if(!dialog.isShowing){
                    externalLoginDialog?.show()
                }
            }
        }
    }

    /**
     * Runs after the external-login dialog is confirmed and calls startExternalLogin(true),
     * skipping an activity that is destroyed or finishing.
     */
    fun enableLoginButtons() {
        context.let {context->
            if(context is LoginActivity){
                if(context.isDestroyed||context.isFinishing)return@let
                context.startExternalLogin(true)
            }
        }
    }
    /**
     * Runs after the WeChat protocol step and calls startWeChatLogin(false) on a LoginActivity
     * that is still alive.
     */
    fun disableLoginButtons() {
        context.let {context->
            if(context is LoginActivity){
                if(context.isDestroyed||context.isFinishing)return@let
                context.startWeChatLogin(false)
            }
        }
    }

    fun openProtocolPage(url:String?) {
        // The given url and the current locale are turned into the address that WebStarter opens.
        val privacyUrl = LoginProtocolI18n.getPrivacyUrl(getLoginLocale(), url)
        WebStarter.create(context).setUrl(privacyUrl).start()
    }
    /**
     * Picks the icon for the state being switched to, then flips the flag. For example, with
     * protocolChecked false, the configured checked image or else user_icon_protocol_check_new is
     * shown and the flag becomes true. The flag flips even when no icon resolves.
     */
    fun toggleProtocolCheck() {
        val protocolCheckedIcon: Drawable?
        if (protocolChecked) {
            protocolCheckedIcon = if(initConfig?.protocolUncheckedCircleImage==null){
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            }else{
                initConfig?.protocolUncheckedCircleImage
            }
        } else {
            protocolCheckedIcon = if(initConfig?.protocolCheckedCircleImage==null){
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            }else{
                initConfig?.protocolCheckedCircleImage
            }
        }
        if(protocolCheckedIcon!=null){
            view?.setProtocolCheckIcon(protocolCheckedIcon)
        }
        protocolChecked = !protocolChecked
    }
    fun getView(): AlLoginPresenterI.View? {
        return view;
    }

    fun notifyLoginCancelled() {
        loginCallback?.onAbort()
    }

    fun loadLoginProblems(){
        var loginProblems: List<ProblemInfo> = mutableListOf()
        val loadingMsg = UserI18n.getText(
            context,
            getLoginLocale(),
            "login.loading",
            R.string.loading_msg
        )
        // Loading is shown before the request starts and hidden as soon as a response arrives.
        view?.showLoading(loadingMsg)

        coroutine.launch {
            val configApolloAction= UserConfigApolloAction()
            configApolloAction.configKey="login.encounter.problems"
            try {
                val hiResponse: HiResponse<ArrayList<ProblemInfo>> = UserNetClient
                    .createService(LoginService::class.java)
                    .getLoginProblems(configApolloAction)
                    .await()
                view?.hideLoading()
                val data = hiResponse.data
                // Success needs both the success flag and a non-null payload; an empty list still
                // counts as success and goes to the view.
                val isSuccess = hiResponse.isSuccess&&data!=null
                if(isSuccess){
                    // This inner catch keeps a failure inside showLoginProblems from reaching the
                    // outer catch, where it would be reported as a network error.
                    try {
                        loginProblems = data!!
                        view?.showLoginProblems(loginProblems)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }else{
                    // A message sent by the server is kept, and only a missing one is replaced
                    // with the localized fetch-failed text.
                    hiResponse.msg = hiResponse.msg?:UserI18n.getText(
                        context,
                        getLoginLocale(),
                        "login.error_data_fetch_failed",
                        R.string.user_login_data_fetch_failed
                    )
                    onFailed(hiResponse.code,hiResponse.msg)
                }
            } catch (e: Exception) {
                // Any exception from creating the service or awaiting the call is reported with
                // code -1 and the localized network error.
                onFailed(
                    -1,
                    UserI18n.getText(
                        context,
                        getLoginLocale(),
                        "login.error_network",
                        R.string.network_error
                    )
                )
            }
        }

    }
    /**
     * Looked up on each call, so every text and url uses the locale current at that moment.
     */
    fun getLoginLocale(): String = LoginLocaleSource.currentLocale()
    fun showWeChatLoginDialog() {
        if(!protocolChecked){
            // Protocol not accepted yet: confirming the dialog accepts it and continues the login
            if(weChatLoginDialog==null){
                // Built the same way as the Al dialog, but confirmation continues with
                // disableLoginButtons instead of applyQuickLoginMode.
                context?.let {context->
                    val weChatLoginProtocolSpannable = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context, getLoginLocale())
                    val weChatContentView = ProtocolStatusDialogUtils.createDialogContentView(context, weChatLoginProtocolSpannable)
                    weChatLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, getLoginLocale(), weChatContentView){
                        toggleProtocolCheck()
                        disableLoginButtons()
                    }
                }
            }
            weChatLoginDialog?.let {dialog->
                if(!dialog.isShowing){
                    weChatLoginDialog?.show()
                }
            }
        }else{
            disableLoginButtons()
        }

    }

    fun attachLoginCallback(context: Context?) {
        // Any other context clears a previously attached callback rather than keeping it.
        loginCallback = if(context is ILoginCallback){
            context
        }else{
            null
        }
    }

    fun loginWithSelectedStrategy() {
        view?.let {view->
            if (view.isQuickLogin() == true) {
                loginCallback?.onStrategySelected(LoginStrategy.QUICK)
            } else {
                loginCallback?.onStrategySelected(LoginStrategy.NORMAL)
            }
        }
    }

    override fun onDestroyView() {
        // The view is cleared first so that applyQuickLoginMode returns early and view calls
        // become no-ops; the dialogs are nulled so that a later show builds new ones.
        view=null
        alLoginDialog?.dismiss()
        alLoginDialog=null
        weChatLoginDialog?.dismiss()
        weChatLoginDialog=null
        externalLoginDialog?.dismiss()
        externalLoginDialog=null
    }

    fun readFromBundle(bundle: Bundle) {
        // A missing key reads as false, so the home route is not opened after login.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }
}
