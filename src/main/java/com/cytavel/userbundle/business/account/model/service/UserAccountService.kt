package com.cytavel.userbundle.business.account.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.BindAliPayPreVerifyBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeListBean
import com.cytavel.userbundle.business.account.model.entity.UserBindAccountChannelBean
import com.cytavel.userbundle.business.account.model.entity.UserBindCardInfoBean
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAccountService {

    @POST
    @MustLogin
    fun getAddAccountList(@Body request: GetAccountTypeListRequest): Call<HiResponse<UserAccountTypeListBean>>

    @POST
    @MustLogin
    fun getBindingCardAccountInfo(@Body request: GetAccountBindCardInfoRequest): Call<HiResponse<UserBindCardInfoBean>>

    @POST
    @MustLogin
    fun bindCard(@Body request: BindCardRequest): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun getBindAliPayPreVerifyInfo(@Body request: BindAliPayPreVerifyRequest): Call<HiResponse<BindAliPayPreVerifyBean>>

    @POST
    @MustLogin
    fun deleteAccount(@Body request: DeleteAccountRequest): Observable<Any>

    @POST
    @MustLogin
    fun getBindAccountChannelList(@Body request: GetBindAccountChannelListRequest): Call<HiResponse<UserBindAccountChannelBean>>

    @POST
    @MustLogin
    fun redEnvelopeWithdraw(@Body request: RedEnvelopeWithdrawRequest): Call<HiResponse<Any>>
}
