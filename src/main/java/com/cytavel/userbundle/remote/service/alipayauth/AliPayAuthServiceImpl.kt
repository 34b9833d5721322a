package com.cytavel.userbundle.remote.service.alipayauth

import android.app.Activity
import android.text.TextUtils
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import com.cytavel.userbundle.business.login.model.entity.AuthInfo as SignedAuthInfo

/**
 * Asks the server for the signed Alipay authorisation string, runs the Alipay authorisation with
 * it and hands the auth code back: code 0 with the auth code, or the failure code without one.
 */
class AliPayAuthServiceImpl : IAliPayAuthService {

    override fun startAliPayAuth(context: Activity, certScope: CertScope, onAuthCallback: ((code: Int, data: AuthInfo?) -> Unit)?) {
        UserNetClient.create(AutoymService::class.java)
            .getAuthInfo(AutonymAuthAction(certScope.name))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<SignedAuthInfo>() {
                override fun onApiSuccess(data: SignedAuthInfo?) {
                    val platform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as? AliPayPlatform
                    if (data == null || TextUtils.isEmpty(data.infoStr) || platform == null) {
                        onAuthCallback?.invoke(-1, null)
                        return
                    }
                    val authInfo = AliPayAuthInfo()
                    authInfo.orderInfo = data.infoStr
                    platform.startAuth(context, authInfo, object : AuthListener<AliAuthResultModel> {
                        override fun onSuccess(result: AliAuthResultModel?) {
                            onAuthCallback?.invoke(0, AuthInfo(result?.authCode))
                        }

                        override fun onFailed(errorCode: String, msg: String) {
                            onAuthCallback?.invoke(errorCode.toIntOrNull() ?: -1, null)
                        }
                    })
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    onAuthCallback?.invoke(code, null)
                }

                override fun onNetFailed(e: Throwable?) {
                    onAuthCallback?.invoke(-1, null)
                }
            })
    }
}
