/*
 * Wraps each AuthService endpoint in a suspend function that takes a proxy from AuthNetClient,
 * builds the Retrofit Call and suspends until it completes, returning the HiResponse. All requests
 * except the auth callback go through the platform client; both callback variants use the hitch
 * client. The repo holds no state, so its functions can be called in any order, but only from a
 * coroutine.
 */
package com.cytavel.facebundle.net.repo

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.AuthmationAliInterrFailequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.AuthNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback

object AuthRepo {

    suspend fun reportAliInterruptFail(request: AuthmationAliInterrFailequest): HiResponse<AuthProcessResp> {
        // A new service proxy is obtained on every call, so a change to the gateway's platform
        // client applies to the next request.
        return AuthNetClient.platformService()
            .reportAliInterruptFail(request)
            .await()
    }

    suspend fun initAppAnt(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> {
        return AuthNetClient.platformService()
            .initAppAnt(request)
            .await()
    }

    suspend fun processAuth(request: AuthProcessRequest): HiResponse<AuthProcessResp> {
        return AuthNetClient.platformService()
            .processAuth(request)
            .await()
    }

    suspend fun fetchAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> {
        return AuthNetClient.platformService()
            .fetchAgreement(request)
            .await()
    }

    /**
     * The callback defaults to null, so callers that only need the returned HiResponse can omit
     * it.
     */
    suspend fun authCallback(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        // Unlike authCallbackSafe, this passes the callback to awaitWithCallback with that
        // helper's default handling.
        return AuthNetClient.hitchService()
            .authCallback(request)
            .awaitWithCallback(callback)
    }

    suspend fun authCallbackSafe(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        // Sends the same request as authCallback; the four false values are positional flags of
        // awaitWithOptions, so keep their order when changing any of them.
        return AuthNetClient.hitchService()
            .authCallback(request)
            .awaitWithOptions(callback, false, false, false, false)
    }

    /**
     * Posts the agreement submission on the platform client and suspends until the response
     * arrives.
     */
    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> {
        return AuthNetClient.platformService()
            .submitAgreement(request)
            .await()
    }
}
