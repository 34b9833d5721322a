/*
 * Declares Retrofit POST calls for Alipay and system real-name checks, renaming, cert status and
 * face-auth info, each marked MustLogin and taking its action object as the request body. Most
 * calls return an RxJava Observable of HiResponse; aliCheck1 takes the same AutonymAlipayAction
 * body as aliCheck but returns a Retrofit Call, which the caller must run itself.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.AutonymAction
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.AutonymRenameAction
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.api.NewAutonymAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AliService {

    /**
     * The Observable is cold, so the request is sent on subscribe and again for each new
     * subscription.
     */
    @POST
    @MustLogin
    fun aliCheck(@Body request: AutonymAlipayAction): Observable<HiResponse<Any>>


    /**
     * Nothing is sent until execute or enqueue is called, and a Call runs only once; clone it to
     * retry.
     */
    @POST
    @MustLogin
    fun aliCheck1(@Body request: AutonymAlipayAction): Call<HiResponse<Any>>
    @POST
    @MustLogin
    fun bindAlipayAuthId(@Body request: BindAliPayIdAction): Observable<HiResponse<Any>>
    /**
     * Only certStatus and getUserFaceAuthInfo carry typed payloads; every other call here uses
     * HiResponse<Any>.
     */
    @POST
    @MustLogin
    fun certStatus(@Body request: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>
    @POST
    @MustLogin
    fun sysCheck(@Body request: NewAutonymAction): Observable<HiResponse<Any>>
    @POST
    @MustLogin
    fun oldSysCheck(@Body request: AutonymAction): Observable<HiResponse<Any>>


    @POST
    @MustLogin
    fun autonymRename(@Body request: AutonymRenameAction): Observable<HiResponse<Any>>
    @POST
    @MustLogin
    fun confirmSysCheck(@Body request: ConfirmAutonymAuthAction): Observable<HiResponse<Any>>
    @POST
    @MustLogin
    fun renameConfirmSysCheck(@Body request: RenameConfirmAutonymAuthAction): Observable<HiResponse<Any>>
    @POST
    @MustLogin
    fun getUserFaceAuthInfo(@Body request: UserFaceAuthInfoNeedLoginAction): Observable<HiResponse<LoginFaceAuthInfo>>

}
