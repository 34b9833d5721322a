/*
 * Declares the Retrofit endpoints that the repo calls: fetching and submitting the auth agreement,
 * initializing auth, the process-control step, reporting a face recognition failure and the
 * callback notice. Each method sends its request object as the POST body. It returns an unexecuted
 * Call whose body is a HiResponse wrapping the typed result, so nothing goes over the network
 * until the caller awaits it.
 */
package com.cytavel.facebundle.net.service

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
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit implements this interface at runtime through create in AuthNetClient, and the same
 * interface serves both the platform and the hitch clients.
 */
interface AuthService {

    /**
     * 获取授权协议
     */
    @POST
    fun fetchAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

    /**
     * 提交授权协议
     */
    @POST
    fun submitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>

    /**
     * 人脸识别失败上报
     */
    @POST
    fun reportAliInterruptFail(@Body request: AuthmationAliInterrFailequest): Call<HiResponse<AuthProcessResp>>

    /**
     * 认证初始化
     */
    @POST
    fun initAppAnt(@Body request: AuthAppAntInitRequest): Call<HiResponse<AuthAppAntInitResp>>

    /**
     * 认证回调通知
     */
    @POST
    fun authCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackData>>

    /**
     * 流程控制节点
     */
    @POST
    fun processAuth(@Body request: AuthProcessRequest): Call<HiResponse<AuthProcessResp>>
}
