/*
 * Declares the network calls behind login, account recovery, captcha and verification-code flows
 * as a Retrofit interface, with one POST method per operation that takes a single request object
 * as the body and returns the payload wrapped in HiResponse. Most methods return a Retrofit Call,
 * which sends nothing until the caller executes or enqueues it. The Observable variants need an
 * RxJava call adapter registered on the Retrofit instance that builds this interface. Several
 * operations come in both forms with the same request type, so callers can choose blocking-style
 * or reactive handling without changing what is sent.
 */
package com.cytavel.userbundle.business.login.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.AccountAuthInfo
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.areacode.model.AreaCodeListData
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.QueryAreaCodeListRequest
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.model.entity.WeChatSMSResult

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    /**
     * 短信验证码登录接口
     */
    @POST
    fun login(@Body request: LoginAction): Call<HiResponse<LoginInfo>>

    /**
     * 验证码登录接口(重绑手机号)
     */
    @POST
    fun rebindMobile(@Body request: RebindMobileAction): Call<HiResponse<LoginInfo>>

    /**
     * 微信授权登录
     */
    @POST
    fun loginWithWeChat(@Body request: WeChatLoginAction): Call<HiResponse<LoginInfo>>

    /**
     * 继续登录流程
     */
    @POST
    fun continueLogin(@Body request: ContinueLoginAction): Call<HiResponse<LoginInfo>>

    /**
     * 快捷登录（取号登录）接口
     */
    @POST
    fun quickLogin(@Body request: QuickLoginRequest): Call<HiResponse<LoginInfo>>

    /**
     * 第三方认证登录
     */
    @POST
    fun loginByThirdAuth(@Body request: ThirdAuthLoginAction): Call<HiResponse<LoginInfo>>

    /**
     * 获取图片验证码
     */
    @POST
    fun fetchImageCaptcha(@Body request: ImageCaptchaAction): Call<HiResponse<CaptchaInfo>>

    /**
     * 获取图片验证码 Observable 类型
     */
    @POST
    fun fetchImageCaptchaObservable(@Body request: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo>>


    /**
     * 发码接口v3
     * @param request 发码请求。
     * @return  发码结果。
     */
    @POST
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

    /**
     * 获取滑块验证码
     */
    @POST
    fun fetchCaptcha(@Body request: CaptchaAction): Call<HiResponse<CaptchaInfo>>

    /**
     * 获取滑块验证码 Observable 类型
     */
    @POST
    fun fetchCaptchaObservable(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    /**
     * 滑块验证码认证
     */
    @POST
    fun verifySlideCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    /**
     * 获取授权应答结果
     */
    @POST
    fun verifyUserAuth(@Body request: UserAuthVerificationAction): Call<HiResponse<UserAuthVerificationInfo>>

    /**
     * 获取授权相关信息
     */
    @POST
    fun getAuthInfo(@Body request: AuthAction): Call<HiResponse<AuthInfo>>

    /**
     * 获取授权相关信息 Observable 类型
     */
    @POST
    fun getAuthInfoObservable(@Body request: AuthAction): Observable<HiResponse<AuthInfo>>

    /**
     * 获取授权的用户账户信息
     */
    @POST
    fun getAccountAuthInfoObservable(@Body request: AuthAction): Observable<HiResponse<AccountAuthInfo>>

    /**
     * 验证微信登录短信
     */
    @POST
    fun checkWeChatSms(@Body request: CheckWeChatSMSAction): Call<HiResponse<WeChatSMSResult>>

    /**
     * Returns masked account records matching the request, decoded as a list because the reply
     * body is expected to be a JSON array of AccountDesensitizationInfo inside the wrapper. An
     * empty array decodes to an empty list, so callers should treat an empty result as no matching
     * accounts rather than as an error. The request and result types come from the
     * retrieve-account package, linking this call to account recovery rather than to ordinary
     * login.
     */
    @POST
    fun getDesensitizedUsers(@Body request: UserDesensitizationAction): Call<HiResponse<List<AccountDesensitizationInfo>>>

    /**
     * Uses the same result type as getDesensitizedUsers but a different request type,
     * UserDesensitizationByPhoneAction, so the lookup key is the request shape rather than a flag
     * in a shared body. Both calls decode into List<AccountDesensitizationInfo>, so code consuming
     * either result can share handling of the masked records. As a Call, it must be executed or
     * enqueued before anything is sent, like the other non-Observable methods here.
     */
    @POST
    fun getDesensitizedUsersByPhone(@Body request: UserDesensitizationByPhoneAction): Call<HiResponse<List<AccountDesensitizationInfo>>>

    /**
     * 账号重建
     */
    @POST
    fun rebuildAccount(@Body request: RebuildAccountAction): Call<HiResponse<LoginInfo>>

    /**
     * 获取验证信息
     */
    @POST
    fun getFaceAuthInfo(@Body request: GetUserFaceAuthInfoAction): Call<HiResponse<LoginFaceAuthInfo>>

    /**
     * 授权登录
     */
    @POST
    fun loginAuth(@Body request: LoginAuthAction): Call<HiResponse<LoginInfo>>

    /**
     * 通过实体校验身份登录
     */
    @POST
    fun loginByEntityVerify(@Body request: EntityVerifyLoginRequest): Call<HiResponse<LoginInfo>>

    /**
     * 获取登录问题列表
     */
    @POST
    fun getLoginProblems(@Body config: UserConfigApolloAction): Call<HiResponse<ArrayList<ProblemInfo>>>

    /**
     * 发送语音验证码
     */
    @POST
    fun sendVoiceVerificationCode(@Body action: VoiceVerificationCodeAction): Call<HiResponse<Any>>

    /**
     * 检查用户身份证信息是否一致
     */
    @POST
    fun checkIdCardInfoMatch(@Body action: CheckIDCardInfoMatchAction): Call<HiResponse<Any>>

    /**
     * 发送语音验证码 Observable 类型
     */
    @POST
    fun sendVoiceCodeObservable(@Body action: VoiceVerificationCodeAction): Observable<HiResponse<Any>>

    /**
     * 国家码列表查询
     */
    @POST
    fun queryAreaCodeList(@Body action: QueryAreaCodeListRequest): Call<HiResponse<AreaCodeListData>>

}
