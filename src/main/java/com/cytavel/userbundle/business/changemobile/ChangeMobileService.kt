package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Changing or binding the account's phone number.
 */
interface ChangeMobileService {

    @POST
    @MustLogin
    fun validateMobile(@Body action: ChangeMobileValidateAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun changeMobile(@Body action: ChangeMobileAction): Call<HiResponse<Any>>

    /**
     * Binds a phone number to the account; the answer is the login of that account.
     */
    @POST
    fun accountBindPhoneNumber(@Body action: AccountBindPhoneNumber): Call<HiResponse<LoginInfo>>
}
