/*
 * Starts a face verification from a JSON request and decides whether an agreement page must come
 * first. startAuth throttles repeated calls, parses the request, takes the authorization agreement
 * from the init data or fetches it through AuthRepo, then either opens FaceAuthAct or sends the
 * request straight to a recognition provider. For agreement status 1 or 2 it stores a retry and a
 * cancel Runnable in this singleton. runRetryCallback or runCancelCallback later runs one of them
 * and clears both, so each stored pair fires at most once and a new startAuth overwrites any pair
 * still pending.
 */
package com.cytavel.facebundle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.alipay.face.api.ZIMFacade
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.business.aliyun.AliYunFaceAuthImpl
import com.cytavel.facebundle.business.tencent.TencentFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.HelloBioFaceAuthImpl
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.CommonInitData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import com.cytavel.ui.widget.HMUIToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FaceAuth {

    // 授权页同意 / 取消时执行的回调
    private var retryCallback: Runnable? = null
    /**
     * Shared by every startAuth call; set only on the status 1 and 2 paths and cleared by either
     * run method.
     */
    private var cancelCallback: Runnable? = null
    /**
     * Time in milliseconds of the last call isRapidClick accepted; starting at 0 lets the first
     * call through.
     */
    private var lastClickTime: Long = 0

    /**
     * Clears both callbacks after running, so a retry call that follows a cancel does nothing.
     */
    fun runCancelCallback() {
        cancelCallback?.run()
        cancelCallback = null
        retryCallback = null
    }

    /**
     * Mirror of runCancelCallback: after the retry action runs, a later cancel call finds nothing
     * to run.
     */
    fun runRetryCallback() {
        retryCallback?.run()
        this.retryCallback = null
        this.cancelCallback = null
    }

    /**
     * 判定是否需要进入人脸授权流程
     */
    private fun isAuthAllowed(
        authResp: AuthAgreementResp?,
        initData: CommonInitData?
    ): Boolean {
        // A null response or null status gives false here, so startAuth dispatches directly
        // without the agreement page.
        val status = authResp?.status
        val isStatusValid = status == 1 || status == 2
        // A null initData or retry field counts as not retrying; only the exact string "1" blocks
        // the page.
        val isNotActivelyRetrying = initData?.retry != "1"
        return isStatusValid && isNotActivelyRetrying
    }

    /**
     * 检查授权数据完整性
     */
    private fun isAuthContentValid(authResp: AuthAgreementResp?): Boolean {
        // Checks only for null, so an empty url or empty authItems list still passes.
        return authResp != null && authResp.authItems != null && authResp.url != null
    }

    /**
     * 当前页面不是安全中心页面，也不是人脸识别页面
     */
    private fun isNotInAuthPage(): Boolean {
        val curActivity = ActivityUtils.getTopActivity()
        // Uses an exact match for the security center activity and substring matches for the two
        // provider SDK UI packages, so the agreement page is not opened on top of any of them.
        val curActClassName = curActivity?.javaClass?.name ?: ""
        return curActClassName != SecurityCenterManger.getSecurityCenterActivityName()
                && !curActClassName.contains("com.webank.facelight.ui")
                && !curActClassName.contains("com.alibaba.security.biometrics")
    }

    /**
     * 负责分发识别引擎
     */
    private fun dispatchToProvider(
        authRequestInfo: AuthRequestInfo,
        context: Context?,
        authListener: IFaceAuth.OnAuthListener
    ) {
        // Matching is exact and case-sensitive; "HELLOTENCENT" and "TENCENT" share the Tencent
        // implementation, and any other or null provider fails with code -10001 and the provider
        // value in the message.
        when (authRequestInfo.provider) {
            "HELLOTENCENT", "TENCENT" ->
                TencentFaceAuthImpl.start(
                    context,
                    authRequestInfo,
                    authListener
                )

            "ALI_ANT" ->
                AliYunFaceAuthImpl.start(context, authRequestInfo, authListener)

            "HELLO_BIO_AUTH" ->
                HelloBioFaceAuthImpl
                    .start(context, authRequestInfo, authListener)

            else ->
                authListener.onAuthFail("-10001", "人脸识别方式(${authRequestInfo.provider})不存在")
        }
    }

    /**
     * 入口方法
     */
    fun startAuth(config: FaceAuthConfig, authListener: IFaceAuth.OnAuthListener) {
        Logger.log("xxxx FaceAuth start")

        // Rejected calls do not move the window: with a start accepted at t=0, a call at 3000 ms
        // fails and one at 3300 ms is accepted.
        if (isRapidClick()) {
            authListener.onAuthFail(errMsg = "请勿频繁点击")
            return
        }

        Logger.log("xxxx FaceAuth start json is ${config.data}")
        // A parse result of null is handled by the check below together with an empty
        // transactionId.
        val authRequestInfo = JsonUtils.fromJson<AuthRequestInfo?>(
            config.data,
            AuthRequestInfo::class.java
        )

        // Shows a toast when a context exists and reports the failure to authListener.
        if (authRequestInfo == null || TextUtils.isEmpty(authRequestInfo.transactionId)) {
            config.context?.let {
                HMUIToast.toast(it, "transactionId为空")
            }
            authListener.onAuthFail(errMsg = "transactionId为空")
            return
        }

        val scope = CoroutineScope(Dispatchers.Main)

        scope.launch {
            val requestData = authRequestInfo.requestData
            var authAgreementResp: AuthAgreementResp? = null

            // 优先使用初始化数据中的授权协议，没有时实时请求
            if (requestData?.commonInitData?.authAgreementResponse != null) {
                // Taking the agreement from the init data skips the network request entirely.
                authAgreementResp = requestData.commonInitData.authAgreementResponse
            } else {
                val newAuthRequest = AuthAgreementRequest()
                newAuthRequest.transactionId = authRequestInfo.transactionId
                // If the fetch yields no data, the checks below fail and the request is dispatched
                // without an agreement page.
                authAgreementResp = AuthRepo.fetchAgreement(newAuthRequest).data
            }

            // 多重授权校验
            if (isAuthContentValid(authAgreementResp) &&
                isAuthAllowed(authAgreementResp, requestData?.commonInitData) &&
                isNotInAuthPage()
            ) {
                // Status 1 path: the retry action submits the agreement before starting the
                // provider; the page gets auth_type "1".
                if (authAgreementResp?.status == 1) {
                    retryCallback = Runnable {
                        Logger.log("xxxx 去授权请求submitAuthAgreementService")
                        CoroutineScope(Dispatchers.Main).launch {
                            // submitAuthAgreement swallows its own errors, so the provider starts
                            // even when submission fails; this catch also hides any exception
                            // thrown while dispatching, and then the listener hears nothing.
                            try {
                                submitAuthAgreement(authRequestInfo, authAgreementResp, config)
                                dispatchToProvider(
                                    authRequestInfo,
                                    config.context,
                                    authListener
                                )
                            } catch (ignored: Throwable) {
                            }
                        }
                    }
                    cancelCallback = Runnable {
                        Log.i("xxxx,", "onAuthFail is called/111")
                        authListener.onAuthFail(errMsg = "取消人脸识别")
                    }
                    val url = authAgreementResp.url
                    if (url != null) {
                        val bundle = Bundle()
                        val intent = Intent(
                            config.context,
                            FaceAuthAct::class.java
                        )
                        // auth_type tells FaceAuthAct which of the two flows opened it.
                        bundle.putString("auth_type", "1")
                        bundle.putString("details_url", url)
                        val authItems = authAgreementResp.authItems
                        if (authItems != null) {
                            bundle.putStringArrayList(
                                "authItems",
                                ArrayList<String>(authItems)
                            )
                        }
                        // Both image sources write the same key, so the agreement image replaces
                        // the init data image when both exist; with only the init data image set,
                        // that one is sent.
                        val imageUrl = requestData?.commonInitData?.faceAuthHeadPortraitImg
                        if (imageUrl != null) {
                            bundle.putString("image_url", imageUrl)
                        }
                        val faceAuthHeadPortraitImg =
                            authAgreementResp.faceAuthHeadPortraitImg
                        if (faceAuthHeadPortraitImg != null) {
                            bundle.putString("image_url", faceAuthHeadPortraitImg)
                        }

                        intent.putExtras(bundle)
                        // With a null context no page opens, and the stored callbacks stay until a
                        // run method is called or a later startAuth overwrites them.
                        config.context?.startActivity(intent)
                    }
                } else if (authAgreementResp?.status == 2) {
                    // Status 2 path: the retry action dispatches straight to the provider with no
                    // submission step.
                    retryCallback = Runnable {
                        dispatchToProvider(authRequestInfo, config.context, authListener)
                    }
                    cancelCallback = Runnable {
                        Log.i("xxxx,", "onAuthFail is called/222")
                        authListener.onAuthFail(errMsg = "取消人脸识别")
                    }
                    val url = authAgreementResp.url
                    if (url != null) {
                        val bundle = Bundle()
                        val intent = Intent(
                            config.context,
                            FaceAuthAct::class.java
                        )
                        bundle.putString("auth_type", "2")
                        bundle.putString("details_url", url)
                        val imageUrl = requestData?.commonInitData?.faceAuthHeadPortraitImg
                        if (imageUrl != null) {
                            bundle.putString("image_url", imageUrl)
                        }
                        val authItems = authAgreementResp.authItems
                        if (authItems != null) {
                            bundle.putStringArrayList(
                                "authItems",
                                ArrayList<String>(authItems)
                            )
                        }
                        val faceAuthHeadPortraitImg =
                            authAgreementResp.faceAuthHeadPortraitImg
                        if (faceAuthHeadPortraitImg != null) {
                            bundle.putString("image_url", faceAuthHeadPortraitImg)
                        }
                        intent.putExtras(bundle)
                        config.context?.startActivity(intent)
                    }
                } else {
                    dispatchToProvider(authRequestInfo, config.context, authListener)
                }
            } else {
                // 安全中心页面在栈顶时关闭它
                val currentTopActivity = ActivityUtils.getTopActivity()
                val currentTopClassName = currentTopActivity?.javaClass?.name ?: ""
                // This branch is reached when the agreement is missing or incomplete, its status
                // is neither 1 nor 2, the init data asks for a retry, or an auth page is already
                // on top; a security center page on top is closed before dispatching.
                if (currentTopClassName == SecurityCenterManger.getSecurityCenterActivityName()) {
                    currentTopActivity?.finish()
                }

                // 默认分发到原有识别逻辑
                dispatchToProvider(authRequestInfo, config.context, authListener)
            }
        }
    }

    fun isRapidClick(): Boolean {
        // Window is 3200 ms measured from the last accepted call, not from the last attempt.
        if (System.currentTimeMillis() - lastClickTime < 3200) {
            return true
        }
        lastClickTime = System.currentTimeMillis()
        return false
    }

    /**
     * Sends the transactionId and the agreement ver; shows a success toast only when the response
     * succeeds and its data status is 1, and swallows every error so the caller always continues.
     */
    private suspend fun submitAuthAgreement(
        authRequestInfo: AuthRequestInfo,
        authAgreementResp: AuthAgreementResp?,
        config: FaceAuthConfig
    ) {
        try {
            val request = SubmitAgreementRequest()
            request.transactionId = authRequestInfo.transactionId
            request.ver = authAgreementResp?.ver
            val response =
                AuthRepo.submitAgreement(request)
            if (response.isSuccess()) {
                if (response.data?.status == 1) {
                    config.context?.let {
                        HMUIToast.toast(it, "人脸验证授权成功")
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Stores the licence in FaceAuthConfig, then installs ZIMFacade with the application context;
     * any failure in either step is swallowed.
     */
    fun initTencentSdk(context: Context, licence: String?) {
        try {
            FaceAuthConfig.setTencentLicence(licence)
            ZIMFacade.install(context.applicationContext)
        } catch (ignored: Throwable) {
        }
    }
}
