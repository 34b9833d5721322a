package com.cytavel.atlas.business.scheme

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 外链版本控制：查询新版本
 */
interface HostSchemeService {
    @POST
    fun checkNewVersion(@Body request: VersionCheckRequest): Call<HiResponse<VersionCheckResult>>
}
