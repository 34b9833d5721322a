/*
 * Runs one-tap phone login for a host Activity. It reads readiness, asks for privacy consent, gets
 * an operator token from the third-party auth platform, posts it to the login service, optionally
 * runs identity verification, and ends with a logout-then-login check. startQuickLogin runs these
 * steps in one coroutine kept in loginJob, so a new start or cancelLogin cancels the previous run.
 * Each callback-based SDK step is wrapped in suspendCancellableCoroutine and guarded by
 * continuation.isActive, so a late or repeated callback cannot resume twice. After each suspension
 * the Activity is checked again, and the flow stops silently once it is finishing or destroyed.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocale
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserUtils
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * 一键登录辅助函数集合，负责协程桥接和请求编排。
 */
internal class QuickLoginHandler {

    private val coroutineSupport = CoroutineSupport()
    /**
     * Holds the job of the most recent startQuickLogin. It is replaced on each start after the
     * prior job is cancelled, and it stays set after completion, where cancelling it has no
     * effect.
     */
    private var loginJob: Job? = null

/**
 * Takes a snapshot of readiness. The operator type is queried only when isReady is true, and an
 * empty masked phone becomes null, so callers can treat null as having no number.
 */
fun getQuickLoginReadyInfo(context: Context): QuickLoginReadyInfo {
    val maskedPhone = UserQuickLoginManager.getMaskedPhone(context)
    val platformSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
    val isReady = UserQuickLoginManager.isReady(context)
    val operatorType = if (isReady) {
        MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
    } else {
        null
    }
    return QuickLoginReadyInfo(
        isReady = isReady,
        maskedPhone = maskedPhone.takeUnless { it.isNullOrEmpty() },
        operatorType = operatorType,
        platformSdkType = platformSdkType
    )
}

/**
 * Builds the agreement line in this order: prefix, operator protocol link, login protocol link,
 * suffix. Both links use the selected tab color and the plain parts use the grey color. Config
 * values replace only the prefix and suffix, and a null operator type is passed on as an empty
 * string.
 */
@MainThread
@JvmOverloads
fun setupPrivacyTextView(
    context: Context,
    textView: TextView,
    config: PrivacyViewConfig = PrivacyViewConfig()
) {
    val locale = LoginLocaleSource.currentLocale()
    val operatorType = getQuickLoginReadyInfo(context).operatorType.orEmpty()
    // The custom movement method is set so the click spans below can react to taps.
    textView.movementMethod = CustomLinkMovementMethod.getInstance()
    textView.text = SpannableStringUtil.getBuilder(
        config.privacyTitle ?: LoginProtocolI18n.getQuickLoginPrefix(context, locale)
    )
        .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
        .append(ProtocolStatusDialogUtils.getPlatformProtocolText(context, locale, operatorType))
        .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
            override fun onClick(widget: View) {
                ProtocolStatusDialogUtils.openCarrierProtocol(context, operatorType)
            }
        })
        .append(LoginProtocolI18n.getLegalHint(context, locale))
        .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
            override fun onClick(widget: View) {
                ProtocolStatusDialogUtils.openLoginProtocol(context, locale)
            }
        })
        .append(config.privacyContent ?: LoginProtocolI18n.getQuickLoginSuffix(context, locale))
        .setForegroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
        .create()
    // A transparent highlight keeps the TextView from painting a colored background over a pressed
    // link.
    textView.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
}

/**
 * Any running attempt is cancelled first, so each handler runs at most one login flow. The steps
 * run in order: readiness check, consent, operator auth and server request, optional identity
 * verification, then result handling. Each helper reports its own error and then returns null or
 * false, which ends the coroutine.
 */
@MainThread
fun startQuickLogin(activity: Activity, params: QuickLoginParams, callback: OnQuickLoginCallback) {
    cancelLogin()
    if (!isActivityAlive(activity)) return
    // The locale is normalized once here and reused for every message in this run.
    val locale = LoginLocale.normalize(params.locale)
    val loginSource = params.phoneNum
    loginJob = coroutineSupport.launch {
        try {
            val readyInfo = getQuickLoginReadyInfo(activity)
            val platformSdkType = readyInfo.platformSdkType
            // If login is not ready, or is ready but has no SDK type, the flow ends with error -1
            // before any dialog is shown.
            if (!readyInfo.isReady || platformSdkType == null) {
                callback.onError(
                    -1,
                    UserI18n.getLocalizedText(activity, locale, "login.error_quick_login_unavailable", R.string.user_lite_quick_login_unavailable),
                    null
                )
                return@launch
            }

            if (!ensurePrivacyAgreement(activity, params.isPrivacyAgreed, locale, callback, readyInfo.operatorType)) {
                return@launch
            }

            val response = requestQuickLogin(activity, platformSdkType, loginSource, locale, callback) ?: return@launch
            val verifiedResponse = verifyIdentityIfNeeded(activity, response, readyInfo.maskedPhone, locale, callback) ?: return@launch
            handleLoginResponse(activity, verifiedResponse, locale, callback)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (isActivityAlive(activity)) {
                callback.onError(
                    -1,
                    UserI18n.getLocalizedText(activity, locale, "login.error_network", R.string.user_str_network_error),
                    null
                )
            }
        }
    }
}

/**
 * Returns true only when consent is given and the Activity is still usable. When consent was
 * already given, no dialog is shown. A refused or dismissed dialog reports error -2.
 */
private suspend fun ensurePrivacyAgreement(
    activity: Activity,
    isPrivacyAgreed: Boolean,
    locale: String,
    callback: OnQuickLoginCallback,
    operatorType: String?
): Boolean {
    if (isPrivacyAgreed) return isActivityAlive(activity)
    if (!awaitPrivacyAgreement(activity, locale, callback, operatorType)) {
        if (isActivityAlive(activity)) {
            callback.onError(
                -2,
                UserI18n.getLocalizedText(activity, locale, "login.protocol_dialog_disagree", R.string.user_disagree),
                null
            )
        }
        return false
    }
    return isActivityAlive(activity)
}

/**
 * Suspends on the consent dialog. Agreement resumes with true, while disagreeing or cancelling the
 * dialog resumes with false, and cancelling the coroutine dismisses the dialog. Agreement is
 * ignored while the Activity is finishing or destroyed, which leaves the coroutine waiting for
 * another outcome.
 */
private suspend fun awaitPrivacyAgreement(
    activity: Activity,
    locale: String,
    callback: OnQuickLoginCallback,
    operatorType: String?
): Boolean {
    return suspendCancellableCoroutine { continuation ->
        val dialog = ProtocolStatusDialogUtils.createProtocolDialog(
            context = activity,
            locale = locale,
            view = ProtocolStatusDialogUtils.createDialogContentView(
                activity,
                ProtocolStatusDialogUtils.getQuickLoginProtocolText(activity, locale, operatorType)
            ),
            agreementClick = {
                if (continuation.isActive && isActivityAlive(activity)) {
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
        dialog.setOnCancelListener {
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
        continuation.invokeOnCancellation {
            dialog.dismiss()
        }
        // The dialog is shown last, after all listeners are attached, so no outcome can arrive
        // before the continuation can handle it.
        dialog.show()
    }
}

/**
 * Gets the operator token, builds the request and posts it, reporting an exposure event before the
 * call and the result after it. Returns null when the Activity has died or auth gave no token. In
 * the no-token case, error -1 carries the auth message, which may itself be null.
 */
private suspend fun requestQuickLogin(
    activity: Activity,
    platformSdkType: String,
    loginSource: String?,
    locale: String,
    callback: OnQuickLoginCallback
): HiResponse<LoginInfo>? {
    val platformType = MobTechAuthUtil.getPlatformType(activity)
    val authResult = awaitPhoneAuth(activity, platformSdkType, locale)
    if (!isActivityAlive(activity)) return null
    val token = authResult.token
    if (token == null) {
        callback.onError(-1, authResult.message, null)
        return null
    }

    val request = buildQuickLoginRequest(activity, platformSdkType, platformType, token, loginSource)
    reportLoginModuleExpose(activity)
    val response = run {
        val call = UserNetClient.create(LoginService::class.java).quickLogin(request)
        call.await()
    }
    // The result is reported even if the Activity has died in the meantime; only the return value
    // depends on liveness.
    reportLoginResult(activity, response)
    if (!isActivityAlive(activity)) return null
    return response
}

/**
 * Adapts the platform listener to a suspend call. A missing platform resolves at once with the
 * unavailable message, and success without data resolves with a failure message. onFailed passes
 * the SDK message through and drops its code.
 */
private suspend fun awaitPhoneAuth(
    activity: Activity,
    platformType: String,
    locale: String
): PhoneAuthResult = suspendCancellableCoroutine { continuation ->
    val platform = HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?
    if (platform == null) {
        continuation.resume(
            PhoneAuthResult(
                message = UserI18n.getLocalizedText(activity, locale, "login.error_quick_login_unavailable", R.string.user_lite_quick_login_unavailable)
            )
        )
        return@suspendCancellableCoroutine
    }

    platform.startAuth(activity, object : AuthListener<String> {
        override fun onSuccess(resultData: String?) {
            // Late or repeated callbacks are dropped once the coroutine has resumed or been
            // cancelled.
            if (!continuation.isActive) return
            if (resultData == null) {
                continuation.resume(
                    PhoneAuthResult(
                        message = UserI18n.getLocalizedText(activity, locale, "login.error_quick_login_failed", R.string.user_lite_login_auth_failed)
                    )
                )
            } else {
                continuation.resume(PhoneAuthResult(token = resultData))
            }
        }

        override fun onFailed(code: String, errMsg: String) {
            if (continuation.isActive) {
                continuation.resume(PhoneAuthResult(message = errMsg))
            }
        }
    })
}

/**
 * awaitPhoneAuth sets either the token or the message, never both, and a null token is what marks
 * failure.
 */
private class PhoneAuthResult(val token: String? = null, val message: String? = null)

private fun buildQuickLoginRequest(
    activity: Activity,
    platformSdkType: String,
    platformType: String?,
    token: String,
    loginSource: String?
): QuickLoginRequest {
    return QuickLoginRequest().apply {
        this.loginSourceType = "AppQuickLoginNonUI"
        this.ssid = UserUtils.getSsid(activity)
        // For CMCC, the token is sent unchanged with card type 1. Any other SDK type must return a
        // JSON token, whose processId, token, authCode and opToken fields are copied, with card
        // type 6. A non-JSON token throws JSONException here, which startQuickLogin turns into the
        // network error.
        if (platformSdkType == "CMCC") {
            userToken = token
            cardNumType = "1"
        } else {
            val json = JSONObject(token)
            processId = json.optString("processId")
            // optString returns an empty string for a missing key, so absent fields are sent empty
            // rather than null.
            userToken = json.optString("token")
            authCode = json.optString("authCode")
            opToken = json.optString("opToken")
            cardNumType = "6"
        }
        // For example, platform type "CU" maps to 1, while an unknown or null type sends no mobile
        // type.
        mobileType = when (platformType) {
            "CM" -> 0
            "CU" -> 1
            "CT" -> 2
            else -> null
        }
        val locationManager = LocationManager.getInstance()
        adCode = locationManager.getCity()
        cityCode = locationManager.getStreet()
        latitude = locationManager.getLatLng().latitude.toString()
        longitude = locationManager.getLatLng().longitude.toString()
        clientId = ClientIdUtils.getClientId(activity)
        source = loginSource
    }
}

/**
 * Passes through every response except a failed one with code 6005. For that code it needs both
 * authUrl and authToken in the response data. It runs identity verification with the masked phone,
 * then asks the interceptor to log in again with the verified token, and that second response
 * replaces the first.
 */
private suspend fun verifyIdentityIfNeeded(
    activity: Activity,
    response: HiResponse<LoginInfo>,
    maskedPhone: String?,
    locale: String,
    callback: OnQuickLoginCallback
): HiResponse<LoginInfo>? {
    if (response.isSuccess || response.code != 6005) return response

    val verifyData = response.data
    val authUrl = verifyData?.authUrl
    val authToken = verifyData?.authToken
    // If either value is missing or empty, the flow ends with error -1 and the response data is
    // still passed on.
    if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
        callback.onError(
            -1,
            UserI18n.getLocalizedText(activity, locale, "login.error_quick_login_failed", R.string.user_login_quick_failed),
            response.data
        )
        return null
    }

    val token = awaitVerifiedIdentity(activity, authUrl, authToken, maskedPhone)
    if (!isActivityAlive(activity)) return null
    if (token == null) {
        callback.onError(
            -1,
            UserI18n.getLocalizedText(activity, locale, "login.error_account_verify_failed", R.string.user_string_account_verify_fail),
            response.data
        )
        return null
    }

    val verifiedResponse = UserEntityVerifyInterceptor.verifyLogin(token, activity)
    if (!isActivityAlive(activity)) return null
    return verifiedResponse
}

/**
 * Resumes with the verified token on success, or with null from the failure callback, which
 * verifyIdentityIfNeeded reports as a verification failure.
 */
private suspend fun awaitVerifiedIdentity(
    activity: Activity,
    authUrl: String,
    authToken: String,
    maskedPhone: String?
): String? {
    return suspendCancellableCoroutine<String?> { continuation ->
        UserEntityVerifyInterceptor.verifyIdentity(
            activity,
            authUrl,
            authToken,
            maskedPhone,
            { verifiedToken: String ->
                if (continuation.isActive) {
                    continuation.resume(verifiedToken)
                }
            },
            {
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        )
    }
}

/**
 * Server failures forward the server code and message unchanged. A success with data waits for the
 * login check before calling onLoginSuccess, and a success with no data becomes error -1.
 */
private suspend fun handleLoginResponse(
    activity: Activity,
    response: HiResponse<LoginInfo>,
    locale: String,
    callback: OnQuickLoginCallback
) {
    val loginInfo = response.data
    if (!response.isSuccess) {
        callback.onError(response.code, response.msg, loginInfo)
    } else if (loginInfo != null) {
        checkLogin(activity, loginInfo)
        // The check suspends, so liveness is checked again before success is delivered.
        if (!isActivityAlive(activity)) return
        callback.onLoginSuccess(loginInfo)
    } else {
        callback.onError(
            -1,
            UserI18n.getLocalizedText(activity, locale, "login.error_quick_login_failed", R.string.user_lite_login_failed),
            null
        )
    }
}

/**
 * Suspends until the login check calls its success listener. There is no failure path here, so the
 * coroutine stays suspended until that listener fires or the job is cancelled.
 */
private suspend fun checkLogin(activity: Activity, loginInfo: LoginInfo) {
    suspendCancellableCoroutine<Unit> { continuation ->
        val loginCheck = LoginCheckImpl(activity, null).apply {
            setOnLoginSuccessListener(object : ILoginCheck.OnLoginSuccessListener {
                override fun onLoginSuccess() {
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
        }
        loginCheck.logoutThenLogin(3, loginInfo)
    }
}

/**
 * Does nothing when no login has started. Cancelling ends the suspended step, and the cancellation
 * handler dismisses the consent dialog if it is open.
 */
@MainThread
fun cancelLogin() {
    loginJob?.cancel()
}

private fun reportLoginModuleExpose(activity: Activity) {
    UserLoginUbt.userModuleExpose(activity, UserLoginUbt.loginGuid, "一键登录")
}

/**
 * Tags the result with the same guid and label as the exposure event, along with success, code,
 * message and the login duration.
 */
private fun reportLoginResult(activity: Activity, response: HiResponse<LoginInfo>) {
    UserLoginUbt.userResultExpose(
        activity,
        UserLoginUbt.loginGuid,
        "一键登录",
        response.isSuccess.toString(),
        response.code.toString(),
        response.msg,
        loginDuration = UserLoginUbt.getLoginDuration()
    )
}

/**
 * Checks both flags: isFinishing covers an Activity that is closing and isDestroyed one that is
 * already gone. Either one makes callers stop before touching callbacks or dialogs.
 */
private fun isActivityAlive(activity: Activity): Boolean {
    return !activity.isFinishing && !activity.isDestroyed
}
}
