package com.cytavel.userbundle.business.setinfo.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SetInfoService {

    @POST
    fun getUserConfigsApollo(@Body action: UserConfigsApolloPlusAction): Observable<HiResponse<UserConfigsApolloModel>>

    /**
     * True when the user has set a security password.
     */
    @POST
    @MustLogin
    fun checkSecurityPSWStatus(@Body action: CheckSecurityPSWStatusAction): Observable<HiResponse<Boolean>>
}
