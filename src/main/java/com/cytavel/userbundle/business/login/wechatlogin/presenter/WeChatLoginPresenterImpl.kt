/*
 * Runs a WeChat login against the login service and routes the server's answer to the caller's
 * result callback. loginWithWeChat stamps client and session ids onto the action, shows loading
 * and sends the request on the presenter's coroutine. It then reports the API result to full-chain
 * tracking and branches on the response code: success, identity verification, or one of two
 * phone-binding paths. Identity verification opens an external check, and the token from that
 * check is traded for a login by loginWithEntityToken. Both verification and phone binding need a
 * live Activity, taken from the view first and then from the context; without one they report
 * failure.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.utils.UserUtils

import kotlinx.coroutines.launch

class WeChatLoginPresenterImpl(context: Context, view: ILoginCheck.View?) : AbstractMustLoginPresenter(context, view), WeChatLoginPresenter {

    /**
     * Holds the same view object that was handed to the base class, and every view call below goes
     * through this field. Replacing it or setting it to null changes where loading, errors and
     * messages appear.
     */
    var view: ILoginCheck.View? = view

    /**
     * If action is null, no request is sent and loginResponse stays null. Loading is then shown
     * and hidden, ubtBeforeLogin fires, and no other callback runs.
     */
    fun loginWithWeChat(action: WeChatLoginAction?, weChatLoginResult: WeChatLoginPresenter.WeChatLoginResult?) {
        view?.showLoading(
            UserI18n.getLocalizedText(context, getLoginLocale(), "login.loading_logging_in", R.string.login_wait_info)
        )
        // The ids are set before the coroutine starts, so they are already in place when the
        // action is passed to the service.
        action?.clientId = ClientIdUtils.getClientId(context)
        action?.ssid = UserUtils.getSsid(context)
        coroutine.launch {
            weChatLoginResult?.ubtBeforeLogin()
            // Inside run, the action is the receiver, so this is the action that gets sent.
            val loginResponse = action?.run {
                val localService = UserNetClient.create(LoginService::class.java)
                localService.loginWithWeChat(this).await()
            }
            // Loading is hidden before any branching, so the verification and bind-phone paths
            // start with no loading shown; loginWithEntityToken shows its own.
            view?.hideLoading()
            // A null response skips the tracking and every result callback.
            loginResponse?.let {

                // 全链路上报API结果
                LoginFullChainTrackHelper.trackApiResult(
                    context,
                    "wechatLogin",
                    "微信登录",
                    it.code,
                    it.msg,
                    it.isSuccess,
                    it.code == -10001,
                    "user.auth.appWechatLogin",
                )

                weChatLoginResult?.ubtAfterLogin(it)

                // Branch order: success first, then code 6005 to identity verification, then 8000
                // and 8001 to phone binding with from values 7 and 8, and any other code to
                // failure.
                if (it.isSuccess) {
                    weChatLoginResult?.succeed(it)
                } else if (it.code == 6005) {
                    // 进入身份校验流程
                    handleVerifyResponse(it, weChatLoginResult)
                } else if (it.code == 8000) {
                    // For example, code 8000 whose data carries a wechatInfoToken opens the bind
                    // page with that token and from = 7, and shows no toast.
                    jumpToBindPhone(it.data, 7, weChatLoginResult, it)
                } else if (it.code == 8001) {
                    // Only this branch passes a toast text, so the server's msg is shown before
                    // the bind page opens.
                    jumpToBindPhone(it.data, 8, weChatLoginResult, it, it.msg)
                } else {
                    weChatLoginResult?.failure(it)
                }
            }
        }
    }

    /**
     * Trades the token from identity verification for a login. A response that is neither a
     * success nor isApiFailed triggers no callback, and the only visible effect is that loading is
     * hidden.
     */
    private fun loginWithEntityToken(authToken: String, weChatLoginResult: WeChatLoginPresenter.WeChatLoginResult?) {
        view?.showLoading(
                UserI18n.getLocalizedText(context, getLoginLocale(), "login.loading_logging_in", R.string.login_wait_info)
        )
        coroutine.launch {
            val response = UserEntityVerifyInterceptor.verifyLogin(authToken, context)
            view?.hideLoading()
            if (response.isSuccess) {
                weChatLoginResult?.succeed(response)
            } else if (response.isApiFailed) {
                weChatLoginResult?.failure(response)
            }
        }
    }

    private fun getLoginLocale() = LoginLocaleSource.currentLocale()

    /**
     * Handles code 6005. It needs a live Activity and both authUrl and authToken in the response
     * data before identity verification can start.
     */
    private fun handleVerifyResponse(
            it: HiResponse<LoginInfo>,
            weChatLoginResult: WeChatLoginPresenter.WeChatLoginResult?
    ) {
        // The view is used when it is itself an Activity; otherwise the context is tried.
        val atvtivity = (view as? Activity) ?: (context as? Activity)

        // With no usable Activity the flow stops here and the caller receives failure.
        if (atvtivity == null || atvtivity.isDestroyed || atvtivity.isFinishing) {
            weChatLoginResult?.failure(it)
            return
        }

        val verifyData = it.data

        // 校验信息不全时提示失败
        if (
            verifyData == null
            || TextUtils.isEmpty(verifyData?.authUrl)
            || TextUtils.isEmpty(verifyData?.authToken)
        ) {
            // With no view, the caller gets failure. With a view, the error is shown and the login
            // screen is opened instead, and no result callback is called.
            if (view == null) {
                weChatLoginResult?.failure(it)
            } else {
                view?.showError(
                    UserI18n.getLocalizedText(
                        context,
                        LoginLocaleSource.currentLocale(),
                        "login.error_wechat_login_failed",
                        R.string.user_login_wechat_failed
                    )
                )
                LoginActivity.startLogin(atvtivity)
            }
            return
        }

        // The non-null assertions rest on the emptiness checks above. The first lambda starts a
        // second login with the returned token; the second lambda shows a failure text.
        UserEntityVerifyInterceptor.verifyIdentity(
                context,
                verifyData.authUrl!!,
                verifyData.authToken!!,
                null,
                { callbackToken: String ->
                    loginWithEntityToken(callbackToken, weChatLoginResult)
                },
                {
                    val errorText = UserI18n.getLocalizedText(
                        context,
                        getLoginLocale(),
                        "login.error_account_verify_failed",
                        R.string.user_string_account_verify_fail
                    )
                    // The Activity is checked again because this callback can run after the
                    // earlier check.
                    if (view != null) {
                        view?.showMessage(errorText)
                    } else if (!atvtivity.isDestroyed && !atvtivity.isFinishing) {
                        HMUIToast.toastFail(atvtivity, errorText)
                    }
                }
        )
    }

    /**
     * 跳转到三方登录绑定手机号页面
     */
    private fun jumpToBindPhone(loginInfo: LoginInfo?,
                                from: Int? = null,
                                weChatLoginResult: WeChatLoginPresenter.WeChatLoginResult?,
                                it: HiResponse<LoginInfo>?,
                                toastText: String? = null
    ) {
        // Uses the same Activity choice and the same failure fallback as handleVerifyResponse.
        val atvtivity = (view as? Activity) ?: (context as? Activity)
        if (atvtivity == null || atvtivity.isDestroyed || atvtivity.isFinishing) {
            weChatLoginResult?.failure(it)
            return
        }
        if (toastText != null){
            HMUIToast.toast(context, toastText)
        }
        // Each key is added only when its value is non-null. If loginInfo is null, the bundle
        // holds only from.
        val bundle = Bundle().apply {
            loginInfo?.run {
                if (wechatInfoToken != null) {
                    this@apply.putString("wechatInfoToken", wechatInfoToken)
                }
                if (this.encryptUid != null) {
                    this@apply.putString("encryptUid", encryptUid)
                }
            }
            if (null != from) {
                this@apply.putInt("from", from)
            }
        }

        ThirdBindPhoneActivity.start(atvtivity, bundle)

    }
}
