/*
 * Retrofit contract that posts a SwitchRequest and returns a HiResponse wrapping SwitchResponse as
 * an Rx Observable, for reading the recharge switch.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RechargeSwitchService {

    @MustLogin
    @POST
    fun getRechargeSwitch(@Body request: SwitchRequest): Observable<HiResponse<SwitchResponse>>
}
