/*
 * Runs WeChat one-tap login as a single coroutine: an optional privacy dialog, the auth-info
 * request, WeChat SDK authorization, the login request with the returned code, and then saving the
 * login state through LoginCheckImpl. Each step reports its own failure to OnQuickLoginCallback
 * and returns false or null, which stops the chain, so a failure produces one callback. After each
 * suspension the activity is checked again, and no further callback is made once it is finishing
 * or destroyed. startQuickLogin cancels any earlier run first, so only the newest job continues.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.app.Activity
import androidx.annotation.MainThread
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.i18n.LoginLocale
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.quicklogin.OnQuickLoginCallback
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginParams
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

internal fun parseAuthResult(json: JSONObject?): WechatAuthResult = parseAuthResultFromJson(json)

/**
 * A null json, a missing error code or a non-integer error code all become -1. For example, an
 * errCode of 0 with code "abc" gives (0, "abc"), while an errCode of -2 gives (-2, ""). An errCode
 * of 0 with no code gives an empty wechatCode.
 */
internal fun parseAuthResultFromJson(json: JSONObject?): WechatAuthResult {
    val errCode = try {
        json?.getInt(Constants.ERR_CODE) ?: -1
    } catch (_: Exception) {
        -1
    }
    if (errCode != 0) {
        return WechatAuthResult(errCode)
    }
    return WechatAuthResult(
        0,
        json?.optString(Constants.CODE) ?: ""
    )
}

/**
 * The WeChat authorisation answer: errCode 0 with the auth code, or the failing errCode alone.
 */
internal class WechatAuthResult(val errCode: Int, val wechatCode: String = "")

/**
 * 微信一键登录处理器：只负责阻断确认、微信授权、登录和登录态持久化。
 */
internal class WeChatQuickLoginHandler {
    /**
     * Supplies the scope for launch; job keeps the current run so that cancelQuickLogin can stop
     * it.
     */
    private val coroutineSupport = CoroutineSupport()
    private var job: Job? = null

    /**
     * 启动微信一键登录，结果通过回调返回。
     */
    @MainThread
    fun startQuickLogin(
        activity: Activity,
        params: QuickLoginParams,
        callback: OnQuickLoginCallback
    ) {
        // Cancels before the activity check, so a call made with a dead activity still stops an
        // earlier run.
        cancelQuickLogin()
        if (activity.isFinishing || activity.isDestroyed) return
        // The locale is normalized once here, and this same value is used for every text and
        // request in the run.
        val locale = LoginLocale.normalize(params.locale)
        // params.phoneNum is sent as the login action's source.
        val loginSource = params.phoneNum
        job = coroutineSupport.launch {
            try {
                if (!ensurePrivacyAgreement(activity, params.isPrivacyAgreed, locale, callback)) return@launch
                val authResult = authorizeWeChat(activity, locale, callback) ?: return@launch
                val loginAction = WeChatLoginAction(wechatCode = authResult.wechatCode)
                    .apply { source = loginSource; this.locale = locale }
                val loginResponse = performWeChatLogin(activity, loginAction, locale, callback) ?: return@launch
                handleLoginResponse(activity, loginResponse, locale, callback)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (exception: Exception) {
                // Any other exception becomes error -1 with the localized network text, but only
                // while the activity is still alive.
                if (activity.isFinishing.not() && activity.isDestroyed.not()) {
                    callback.onError(-1,
                        UserI18n.getLocalizedText(activity, locale,
                            "login.error_network", R.string.user_str_network_error), null)
                }
            }
        }
    }

    /**
     * 取消微信一键登录协程。
     */
    @MainThread
    fun cancelQuickLogin() {
        job?.cancel()
    }

    /**
     * 检查隐私协议；未同意时必须先阻断，确认后才继续微信授权。
     */
    private suspend fun ensurePrivacyAgreement(
        activity: Activity,
        privacyAgreed: Boolean,
        locale: String,
        callback: OnQuickLoginCallback
    ): Boolean {
        // When the user has already agreed, no dialog is shown. The method still returns false,
        // without a callback, if the activity is gone.
        if (privacyAgreed) return activity.isFinishing.not() && activity.isDestroyed.not()
        if (!awaitPrivacyAgreement(activity, locale, callback)) {
            if (activity.isFinishing.not() && activity.isDestroyed.not()) {
                // Declining or dismissing the dialog reports error -2 with the localized disagree
                // text.
                callback.onError(-2,
                    UserI18n.getLocalizedText(activity, locale,
                        "login.protocol_dialog_disagree", R.string.user_disagree), null)
            }
            return false
        }
        return activity.isFinishing.not() && activity.isDestroyed.not()
    }

    /**
     * 展示微信版复用协议弹窗，取消或不同意都阻止继续微信授权。
     */
    private suspend fun awaitPrivacyAgreement(
        activity: Activity,
        locale: String,
        callback: OnQuickLoginCallback
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val dialogText = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(activity, locale)
        val contentView = ProtocolStatusDialogUtils.createDialogContentView(activity, dialogText)
        // Agreeing first calls callback.onCancel() and then resumes with true. If the activity is
        // dying at that moment, neither happens. The isActive checks stop a second resume, which
        // would throw.
        val dialog = ProtocolStatusDialogUtils.createProtocolDialog(activity, locale, contentView,
            agreementClick = {
                if (continuation.isActive.not()) return@createProtocolDialog
                if (activity.isFinishing || activity.isDestroyed) return@createProtocolDialog
                callback.onCancel()
                if (continuation.isActive) continuation.resume(true)
            },
            disagreeClick = {
                if (continuation.isActive) continuation.resume(false)
            })
        // Back-press or outside-tap cancellation counts the same as disagreeing.
        dialog.setOnCancelListener {
            if (continuation.isActive) continuation.resume(false)
        }
        // Cancelling the job dismisses the dialog, so it does not outlive the run.
        continuation.invokeOnCancellation { dialog.dismiss() }
        dialog.show()
    }

    /**
     * 先请求授权接口，成功后调用微信 SDK 拉起授权。
     */
    private suspend fun authorizeWeChat(
        activity: Activity,
        locale: String,
        callback: OnQuickLoginCallback
    ): WechatAuthResult? {
        // The server auth-info call must succeed before the SDK is started. On failure, its own
        // code and msg are passed to the callback.
        val authInfoResponse = UserNetClient.getService(LoginService::class.java)
            .getAuthInfo(AuthAction()).awaitResponse()
        if (activity.isFinishing || activity.isDestroyed) return null
        if (authInfoResponse.isSuccess().not()) {
            callback.onError(authInfoResponse.code, authInfoResponse.msg, null)
            return null
        }
        if (!AuthUtils.isAPPInstalled(activity, Constants.WECHAT_PACKAGENAME)) {
            callback.onError(-1,
                UserI18n.getLocalizedText(activity, locale,
                    "login.error_wechat_not_installed", R.string.user_str_wechat_not_install), null)
            return null
        }
        val wechatAuthResult = awaitWechatAuth(activity)
        if (activity.isFinishing || activity.isDestroyed) return null
        // For example, errCode -2 gives the "canceled" text with code -2, -4 gives the "refused"
        // text, and any other non-zero code gives the generic failure text. Each is reported with
        // the original errCode.
        if (wechatAuthResult.errCode!=0) {
            val authErrorText = when (wechatAuthResult.errCode) {
                -4 -> UserI18n.getLocalizedText(activity, locale,
                    "login.error_wechat_auth_refused", R.string.auth_login_refuse)
                -2 -> UserI18n.getLocalizedText(activity, locale,
                    "login.error_wechat_auth_canceled", R.string.auth_login_cancel)
                else -> UserI18n.getLocalizedText(activity, locale,
                    "login.error_wechat_login_failed", R.string.we_chat_login_failure)
            }
            callback.onError(wechatAuthResult.errCode, authErrorText, null)
            return null
        }
        return wechatAuthResult
    }

    /**
     * 等待微信 SDK 授权回调，授权结束后关闭授权模块。
     */
    private suspend fun awaitWechatAuth(activity: Activity): WechatAuthResult {
        // The finally block closes the auth module after a result, an exception or a cancellation,
        // so it never stays open past this call.
        return try {
            suspendCancellableCoroutine { continuation ->
                val params = JSONObject()
                // State, scope and app id all come from UserModuleConfigInstance at call time.
                params.put(Constants.STATE, UserModuleConfigInstance.getWeChatAuthState())
                params.put(Constants.SCOPE, UserModuleConfigInstance.getWeChatAuthScope())
                params.put(Constants.APP_ID, UserModuleConfigInstance.getWeChatAuthAppId())
                WeChatAuthModuleCore.doAuth(activity, params, object : AuthFinishCallBack {
                    override fun invoke(authResult: JSONObject?) {
                        // Ignores any callback that arrives after cancellation or after a first
                        // result.
                        if (continuation.isActive.not()) return
                        continuation.resume(parseAuthResult(authResult))
                    }
                })
            }
        } finally {
            WeChatAuthModuleCore.close()
        }
    }

    /**
     * Sends the WeChat login with the auth code; null when the activity is gone by the answer.
     */
    private suspend fun performWeChatLogin(
        activity: Activity,
        loginAction: WeChatLoginAction,
        locale: String,
        callback: OnQuickLoginCallback
    ): HiResponse<LoginInfo>? {
        // This function does not check isSuccess(); handleLoginResponse judges the response.
        loginAction.locale = locale
        val response = UserNetClient.create(LoginService::class.java).loginWithWeChat(loginAction).awaitResponse()
        return if (activity.isFinishing || activity.isDestroyed) null else response
    }

    /**
     * 处理登录响应，成功后经 LoginCheckImpl 保存登录态。
     */
    private suspend fun handleLoginResponse(
        activity: Activity,
        loginResponse: HiResponse<LoginInfo>,
        locale: String,
        callback: OnQuickLoginCallback
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        val loginInfo = loginResponse.data
        // A server failure passes its code, msg and any data. A success with no data is reported
        // as -1 with the WeChat failure text.
        if (loginResponse.isSuccess().not()) {
            callback.onError(loginResponse.code, loginResponse.msg, loginInfo)
            return
        }
        if (loginInfo == null) {
            callback.onError(-1,
                UserI18n.getLocalizedText(activity, locale,
                    "login.error_wechat_login_failed", R.string.we_chat_login_failure), null)
            return
        }
        // Login success is reported only after the login state is saved and the activity is still
        // alive.
        checkLogin(activity, loginInfo)
        if (activity.isFinishing || activity.isDestroyed) return
        callback.onLoginSuccess(loginInfo)
    }

    /**
     * 通过 LoginCheckImpl 保存登录态，完成后恢复协程。
     */
    private suspend fun checkLogin(activity: Activity, loginInfo: LoginInfo) {
        // Suspends until LoginCheckImpl signals success through its listener. The isActive check
        // ignores a signal that arrives after cancellation.
        suspendCancellableCoroutine<Unit> { continuation ->
            val loginCheck = LoginCheckImpl(activity, null)
            loginCheck.setOnLoginSuccessListener(object : ILoginCheck.OnLoginSuccessListener {
                override fun onLoginSuccess() {
                    if (continuation.isActive) continuation.resume(Unit)
                }
            })
            loginCheck.logoutThenLogin(4, loginInfo)
        }
    }
}
