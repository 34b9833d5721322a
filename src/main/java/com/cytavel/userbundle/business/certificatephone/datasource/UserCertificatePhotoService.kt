package com.cytavel.userbundle.business.certificatephone.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserCertificatePhotoService {

    @POST
    @MustLogin
    fun api(@Body action: UserConfirmPhotoIdAction): Observable<HiResponse<Any?>>

    @POST
    @MustLogin
    fun okrPhotoId(@Body action: UserOkrPhotoIdAction): Call<HiResponse<UserCertificatePhotoIdResult>>
}
