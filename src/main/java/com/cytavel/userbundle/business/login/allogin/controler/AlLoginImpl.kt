package com.cytavel.userbundle.business.login.allogin.controler

import android.content.Context

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.presenter.AlLoginImplFactory
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenterImpl
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.login.LoginFullChainTrackHelper
import com.cytavel.userbundle.utils.UserUtils

import kotlinx.coroutines.launch

/**
 * Sends the Alipay login request (user.account.aliEasyLogin) and hands the reply to the caller's
 * callbacks; the view, when there is one, shows the loading state meanwhile.
 */
class AlLoginImpl(
    private val context: Context,
    private val view: ILoginCheck.View?,
    private val locale: String
) : AlLoginI {

    private val coroutine = CoroutineSupport()

    override fun login(action: LoginAuthAction, result: AlLoginI.AlLoginResult?) {
        view?.showLoading(
            UserI18n.getLocalizedText(context, locale, "login.loading_logging_in", R.string.login_wait_info)
        )
        action.clientId = ClientIdUtils.getClientId(context)
        action.ssid = UserUtils.getSsid(context)
        coroutine.launch {
            result?.ubtBeforeLogin()
            val response = UserNetClient.create(LoginService::class.java).loginAuth(action).await()
            view?.hideLoading()
            LoginFullChainTrackHelper.trackApiResult(
                context,
                "aliLogin",
                "支付宝登录",
                response.code,
                response.msg,
                response.isSuccess,
                response.code == -10001,
                "user.account.aliEasyLogin",
            )
            result?.ubtAfterLogin(response)
            if (response.isSuccess) {
                result?.succeed(response)
            } else {
                result?.failure(response)
            }
        }
    }

    override fun loginWithAliPay(action: LoginAuthAction, result: AlLoginI.AlLoginResult?) {
        login(action, result)
    }

    companion object {
        @JvmStatic
        fun create(context: Context, presenter: NewLoginPresenterImpl): AlLoginImpl =
            AlLoginImplFactory(context, presenter).invoke()
    }
}
