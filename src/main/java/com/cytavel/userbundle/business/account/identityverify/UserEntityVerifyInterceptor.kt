/*
 * Runs an identity verification flow and turns its token into a login. `verifyIdentity` wraps the
 * `IdentityVerifyListener` callbacks into two plain lambdas. `verifyLogin` builds an
 * `EntityVerifyLoginRequest` from the auth token, adds ssid and, when a context exists, a client
 * id, then suspends until the login service answers.
 */
package com.cytavel.userbundle.business.account.identityverify

import android.content.Context

import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

object UserEntityVerifyInterceptor {

    @JvmStatic
    fun verifyIdentity(context: Context,url: String,authToken: String, phoneNum: String?,success: (String) -> Unit, fail: () -> Unit) {

        // A null phone number is passed on as an empty string, so the verify SDK always receives a
        // non-null value.
        IdentityVerify.start(context, url, authToken, phoneNum ?: "", object : IdentityVerifyListener {

            // The failure message is dropped; callers only learn that verification failed, not
            // why.
            override fun onFail(message: String?) {
                fail ()
            }

            override fun onSuccess(result: String?) {
                // An empty or missing result counts as a failure
                if (result.isNullOrEmpty()) fail() else success(result)
            }

        })

    }

    /**
     * The context may be null: the ssid lookup still receives it, but `clientId` is then left at
     * the request's default.
     */
    suspend fun verifyLogin(authToken: String, context: Context?) : HiResponse<LoginInfo> {
        return UserNetClient.create(LoginService::class.java)
                .loginByEntityVerify(EntityVerifyLoginRequest(authToken).let {
                    it.ssid = UserUtils.getSsid(context)
                    if (context != null) {
                        it.clientId = ClientIdUtils.getClientId(context)
                    }
                    // `let` yields the configured request itself, which becomes the argument to
                    // `loginByEntityVerify`.
                    it
                }).await()
    }
}
