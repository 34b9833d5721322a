/*
 * Runs an Alipay quick login as one coroutine chain: it shows a privacy consent dialog when
 * needed, fetches an auth info string from the login service, and hands that string to the Alipay
 * platform to get an auth code. It then posts the code to the login service and runs a
 * logout-then-login check before reporting success. Each callback-based step is wrapped in
 * suspendCancellableCoroutine so the flow reads in order. A failing step returns null or false to
 * stop the chain, having either reported through the callback or found the activity gone. The
 * activity is rechecked after every suspension so no callback reaches a finishing or destroyed
 * activity.
 */
package com.cytavel.userbundle.business.login.allogin

import android.app.Activity
import androidx.annotation.MainThread
import cn.com.zrent.app.R
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocale
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.quicklogin.OnQuickLoginCallback
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginParams
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.net.UserNetClient
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AlipayQuickLoginHandler {

    /**
     * Scope that every flow is launched in; the only state shared between runs is this and job.
     */
    private val coroutineSupport = CoroutineSupport()
    /**
     * Handle of the flow in progress, overwritten by each startQuickLogin and cancelled by
     * cancelQuickLogin.
     */
    private var job: Job? = null

    /**
     * Outcome of the Alipay step: code holds the auth code on success, while a non-null errorCode
     * marks failure and is what authorizeAlipay checks, even if code is also set.
     */
    class AlipayAuthResult(
        val code: String? = null,
        val errorCode: Int? = null,
        val message: String? = null
    )

    /**
     * Entry point; every outcome is reported through callback: onLoginSuccess, onError with a
     * server, SDK or local code (-1 generic, -2 consent refused), or nothing when the activity is
     * gone or the run is cancelled.
     */
    @MainThread
    fun startQuickLogin(
        activity: Activity,
        params: QuickLoginParams,
        callback: OnQuickLoginCallback
    ) {
        /**
         * Cancels any earlier run first so two flows never drive the same callback at once.
         */
        cancelQuickLogin()
        if (!isActivityValid(activity)) {
            return
        }

        /**
         * Normalised once here so every step and every error text uses the same locale.
         */
        val currentLocale = LoginLocale.normalize(params.locale)
        /**
         * params.phoneNum is what is sent as the login source below.
         */
        val loginSource = params.phoneNum

        job = coroutineSupport.launch {
            try {
                val privacyAgreed = ensurePrivacyAgreement(
                    activity = activity,
                    isPrivacyAgreed = params.isPrivacyAgreed,
                    currentLocale = currentLocale,
                    callback = callback
                )
                if (!privacyAgreed) {
                    return@launch
                }

                val authAlipayResult = authorizeAlipay(
                    activity,
                    currentLocale,
                    callback
                )
                if (authAlipayResult == null) {
                    return@launch
                }

                // Built from the Alipay auth code plus the device id.
                val loginAuthAction = LoginAuthAction(
                    authAlipayResult.code,
                    AppUtils.getDeviceId(activity),
                    ""
                ).apply {
                    loginSourceType = "loginSourceType"
                    source = loginSource
                    locale = currentLocale
                }
                val response = alipayLoginWithLocale(
                    activity,
                    loginAuthAction,
                    currentLocale,
                    callback
                )
                // Null here only means the activity went away while the request was in flight.
                if (response == null) {
                    return@launch
                }
                handleLoginResponse(
                    activity = activity,
                    response = response,
                    currentLocale = currentLocale,
                    callback = callback
                )
            } catch (e: CancellationException) {
                // Rethrown so a cancelled run ends quietly instead of being reported as a network
                // error below.
                throw e
            } catch (e: Exception) {
                // Any other exception from the chain, such as a failed request, becomes error -1
                // with the network error text.
                if (isActivityValid(activity)) {
                    callback.onError(
                        -1,
                        UserI18n.getLocalizedText(
                            activity,
                            currentLocale,
                            "login.error_network",
                            R.string.user_str_network_error
                        ),
                        null
                    )
                }
            }
        }
    }

    /**
     * Cancelling also dismisses a consent dialog that is still showing, through
     * invokeOnCancellation in awaitPrivacyAgreement.
     */
    @MainThread
    fun cancelQuickLogin() {
        job?.cancel()
    }

    /**
     * Returns true only when consent is given and the activity is still usable; a refusal reports
     * -2 before returning false.
     */
    private suspend fun ensurePrivacyAgreement(
        activity: Activity,
        isPrivacyAgreed: Boolean,
        currentLocale: String,
        callback: OnQuickLoginCallback
    ): Boolean {
        if (isPrivacyAgreed) {
            // Already agreed, so no dialog is shown.
            return isActivityValid(activity)
        }

        val agreed = awaitPrivacyAgreement(activity, currentLocale, callback)
        if (!agreed) {
            if (isActivityValid(activity)) {
                callback.onError(
                    -2,
                    UserI18n.getLocalizedText(
                        activity,
                        currentLocale,
                        "login.protocol_dialog_disagree",
                        R.string.user_disagree
                    ),
                    null
                )
            }
            return false
        }
        return isActivityValid(activity)
    }

    /**
     * Two round trips: the server supplies the string Alipay needs, then the Alipay platform turns
     * it into an auth code; returns null after reporting any failure.
     */
    private suspend fun authorizeAlipay(
        activity: Activity,
        currentLocale: String,
        callback: OnQuickLoginCallback
    ): AlipayAuthResult? {
        val call = UserNetClient.create(LoginService::class.java).getAuthInfo(AuthAction())
        val response = call.await()
        if (!isActivityValid(activity)) {
            return null
        }
        // Server failures are forwarded with the server's own code and message.
        if (!response.isSuccess()) {
            callback.onError(response.code, response.msg, null)
            return null
        }
        val authInfo: AuthInfo? = response.data
        val infoStr = authInfo?.infoStr
        // A success response with a null or empty infoStr is still treated as failure, code -1.
        if (infoStr.isNullOrEmpty()) {
            callback.onError(
                -1,
                UserI18n.getLocalizedText(
                    activity,
                    currentLocale,
                    "login.error_login_failed",
                    R.string.user_lite_login_failed
                ),
                null
            )
            return null
        }
        val authResult = awaitAlipayAuth(activity, infoStr, currentLocale)
        if (!isActivityValid(activity)) {
            return null
        }
        // Covers both a missing ALIPAY platform and SDK failures, which awaitAlipayAuth folds into
        // errorCode instead of throwing.
        if (authResult.errorCode != null) {
            callback.onError(authResult.errorCode, authResult.message, null)
            return null
        }
        return authResult
    }

    /**
     * Always resumes with a result rather than an exception, so authorizeAlipay can branch on
     * errorCode.
     */
    private suspend fun awaitAlipayAuth(
        activity: Activity,
        orderInfo: String,
        currentLocale: String
    ): AlipayAuthResult = suspendCancellableCoroutine { continuation ->
        val targetPlatform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
        if (targetPlatform == null) {
            // Alipay platform is not available
            continuation.resume(
                AlipayAuthResult(
                    errorCode = -1,
                    message = UserI18n.getLocalizedText(
                        activity,
                        currentLocale,
                        "login.error_alipay_unavailable",
                        R.string.ali_login_platform_null
                    )
                )
            )
        } else {
            val info = AliPayAuthInfo()
            info.orderInfo = orderInfo
            targetPlatform.startAuth(activity, info, object : AuthListener<AliAuthResultModel> {
                override fun onSuccess(resultData: AliAuthResultModel?) {
                    // The isActive guards keep a late or repeated listener call from resuming an
                    // already resumed or cancelled continuation.
                    if (continuation.isActive) {
                        continuation.resume(AlipayAuthResult(code = resultData?.authCode))
                    }
                }

                override fun onFailed(code: String, errMsg: String) {
                    if (continuation.isActive) {
                        // The SDK's string code is parsed to an Int; "123" becomes 123, while a
                        // non-numeric "abc" falls back to -1.
                        continuation.resume(
                            AlipayAuthResult(
                                errorCode = code.toIntOrNull() ?: -1,
                                message = errMsg
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Sends the Alipay login with the auth code; null when the activity is gone by the answer.
     */
    private suspend fun alipayLoginWithLocale(
        activity: Activity,
        loginAuthAction: LoginAuthAction,
        currentLocale: String,
        callback: OnQuickLoginCallback
    ): HiResponse<LoginInfo>? {
        // Writes the locale onto the action again just before sending.
        loginAuthAction.locale = currentLocale
        val response = UserNetClient.create(LoginService::class.java).loginAuth(loginAuthAction).await()
        return if (isActivityValid(activity)) response else null
    }

    /**
     * Resumes true on agree and false on disagree or when the dialog is cancelled.
     */
    private suspend fun awaitPrivacyAgreement(
        activity: Activity,
        currentLocale: String,
        callback: OnQuickLoginCallback
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val dialog = ProtocolStatusDialogUtils.createProtocolDialog(
            context = activity,
            locale = currentLocale,
            view = ProtocolStatusDialogUtils.createDialogContentView(
                activity,
                ProtocolStatusDialogUtils.getAliLoginProtocolText(activity, currentLocale)
            ),
            agreementClick = {
                if (continuation.isActive && isActivityValid(activity)) {
                    // On agree, the callback's onCancel is called first, then the flow continues;
                    // if the activity is no longer valid nothing resumes and the flow stays
                    // suspended until the job is cancelled.
                    callback.onCancel()
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }
            },
            disagreeClick = {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        )
        // Dismissing with back or an outside tap counts as disagreeing.
        dialog.setOnCancelListener {
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
        // Keeps a cancelled run from leaving its dialog on screen.
        continuation.invokeOnCancellation {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Turns the login response into exactly one callback, or none if the activity is gone.
     */
    private suspend fun handleLoginResponse(
        activity: Activity,
        response: HiResponse<LoginInfo>,
        currentLocale: String,
        callback: OnQuickLoginCallback
    ) {
        if (!isActivityValid(activity)) {
            return
        }

        val loginInfo = response.data
        if (!response.isSuccess()) {
            // A failed login still passes along whatever data the server returned.
            callback.onError(response.code, response.msg, loginInfo)
            return
        }
        // Success without data is reported as a generic login failure, code -1.
        if (loginInfo == null) {
            callback.onError(
                -1,
                UserI18n.getLocalizedText(
                    activity,
                    currentLocale,
                    "login.error_login_failed",
                    R.string.user_lite_login_failed
                ),
                null
            )
            return
        }
        // Suspends until the login check finishes, so onLoginSuccess is only reported after it.
        checkLogin(activity, loginInfo)
        if (isActivityValid(activity)) {
            callback.onLoginSuccess(loginInfo)
        }
    }

    /**
     * The continuation resumes only from onLoginSuccess; until that listener fires, the flow stays
     * suspended unless the job is cancelled.
     */
    private suspend fun checkLogin(activity: Activity, loginInfo: LoginInfo) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val loginCheck = LoginCheckImpl(activity, null)
            loginCheck.setOnLoginSuccessListener(object : ILoginCheck.OnLoginSuccessListener {
                override fun onLoginSuccess() {
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
            loginCheck.logoutThenLogin(2, loginInfo)
        }
    }

    private fun isActivityValid(activity: Activity): Boolean {
        // Both flags are checked because an activity can be finishing before it is destroyed.
        return !activity.isFinishing && !activity.isDestroyed
    }

}
