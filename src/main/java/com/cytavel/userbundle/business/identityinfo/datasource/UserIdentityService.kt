package com.cytavel.userbundle.business.identityinfo.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserIdentityService {

    @POST
    @MustLogin
    fun getUserInfoDesensitization(@Body action: GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}
