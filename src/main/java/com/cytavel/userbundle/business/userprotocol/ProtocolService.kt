package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The user's answer to an updated protocol.
 */
interface ProtocolService {

    @POST
    fun confirm(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any>>

    @POST
    fun confirmProtocol(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any>>
}
