package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * Binding a phone number while logging in (after a WeChat or Alipay login, or when the user
 * confirms which phone stays bound). The server answers with the account's login, which is then
 * stored as a new login.
 */
class NewChangeBindMobileImpl(context: Context, private val view: ILoginCheck.View) :
    AbstractPresenter(context, view) {

    private val loginCheck: ILoginCheck by lazy { LoginCheckImpl(context, view) }

    /**
     * bindType names the binding ("appWechatBindPhoneNumber", "appAliPayBindPhoneNumber").
     */
    fun bindPhoneNumber(mobile: String?, code: String?, encryptUid: String?, showLoading: Boolean,
                        bindType: String?, authToken: String?, alipayUserId: String?) {
        val action = AccountBindPhoneNumber(mobile, code, encryptUid).apply {
            accountBindPhoneNumberType = bindType
            this.authToken = authToken
            this.alipayUserId = alipayUserId
            locale = LoginLocaleSource.currentLocale()
        }
        login(showLoading, UserNetClient.create(ChangeMobileService::class.java).accountBindPhoneNumber(action))
    }

    fun bindNewMobileWithCode(mobile: String?, code: String?, encryptUid: String?, showLoading: Boolean,
                              bindType: String?, authToken: String?, alipayUserId: String?) {
        bindPhoneNumber(mobile, code, encryptUid, showLoading, bindType, authToken, alipayUserId)
    }

    /** The new phone replaces the account's phone (helloMobile); the code was sent to the new one. */
    fun newConfirmPhoneBindNewPhone(mobile: String?, helloMobile: String?, aliMobile: String?, code: String?,
                                    encryptUid: String?, showLoading: Boolean) {
        login(showLoading, UserNetClient.create(LoginService::class.java)
            .rebindMobile(RebindMobileAction(null, mobile, helloMobile, code, encryptUid, 1)))
    }

    /** The account keeps its phone (helloMobile), proved by the code sent to it. */
    fun newConfirmPhoneBindOldPhone(helloMobile: String?, code: String?, encryptUid: String?, aliMobile: String?) {
        login(true, UserNetClient.create(LoginService::class.java)
            .rebindMobile(RebindMobileAction(null, helloMobile, helloMobile, code, encryptUid, 2)))
    }

    private fun login(showLoading: Boolean, call: Call<HiResponse<LoginInfo>>) {
        if (showLoading) {
            view.showLoading()
        }
        coroutine.launch {
            val response = call.await(this@NewChangeBindMobileImpl)
            if (response.isSuccess && response.data != null && !isDestroy) {
                loginCheck.logoutThenLogin(4, response.data)
            }
        }
    }
}
