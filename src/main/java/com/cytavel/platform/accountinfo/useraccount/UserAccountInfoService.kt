package com.cytavel.platform.accountinfo.useraccount

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfoRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAccountInfoService {

    @POST
    @MustLogin
    fun getAccountInfo(@Body request: UserAccountInfoRequest): Observable<HiResponse<UserAccountInfo>>
}
