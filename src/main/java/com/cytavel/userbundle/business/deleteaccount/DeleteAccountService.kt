package com.cytavel.userbundle.business.deleteaccount

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountService {

    @POST
    @MustLogin
    fun checkDeleteAccount(@Body action: DeleteAccountCheckAction): Call<HiResponse<DeleteAccountCheckResult>>

    /**
     * A refused deletion carries the blocking reasons as its data.
     */
    @POST
    fun deleteAccount(@Body action: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>

    @POST
    @MustLogin
    fun checkIdentity(@Body action: DeleteAccountSelectAction): Observable<HiResponse<UserAccountIdentityCheck>>

    @POST
    @MustLogin
    fun checkInit(@Body action: DeleteAccountCheckInitAction): Observable<HiResponse<UserDeleteCheckBean>>
}
