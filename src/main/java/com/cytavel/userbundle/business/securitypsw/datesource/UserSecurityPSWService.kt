/*
 * Declares the Retrofit calls for the security password flow: setting it, changing it, recovering
 * it and requesting a recovery code. Each method sends its argument as the POST body and returns
 * an unexecuted Call. The caller decides whether to enqueue or execute it. The HiResponse payload
 * type differs per operation.
 */
package com.cytavel.userbundle.business.securitypsw.datesource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SendRetrieveCodeRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserSecurityPSWService {

    @POST
    @MustLogin
    fun setSecurityPsw(@Body setSecurityPSWAction: SetSecurityPSWAction): Call<HiResponse<Boolean>>

    @POST
    @MustLogin
    fun modifySecurityPsw(@Body modifySecurityPSWAction: ModifySecurityPSWAction): Call<HiResponse<UserEntityVerify>>

    /**
     * Uses the same UserEntityVerify payload as modifySecurityPsw, so both change and recovery
     * return the same entity type.
     */
    @POST
    @MustLogin
    fun retrievePassword(@Body retrievePasswordRequest: RetrievePasswordRequest): Call<HiResponse<UserEntityVerify>>

    @POST
    @MustLogin
    fun sendRetrieveCode(@Body sendRetrieveCodeRequest: SendRetrieveCodeRequest): Call<HiResponse<Any>>

}
