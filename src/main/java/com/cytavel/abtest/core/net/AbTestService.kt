package com.cytavel.abtest.core.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks which version of an experiment this user, in this place, is in. */
@ActionValue("abtest.experiment.query")
class AbTestRequest(
    val experimentId: String,
    val appName: String,
    val env: String,
    val userGuid: String?,
    val userNewId: String?,
    val cityCode: String?,
    val adCode: String?,
    val lat: Double?,
    val lng: Double?,
    val customVariable: Map<String, String>?,
    val customMetrics: Map<String, String>?
) : BaseApiModel()

class AbTestAssignment {
    var versionId: String? = null
    var versionArgs: Map<String, String>? = null
}

interface AbTestService {
    @POST
    fun query(@Body request: AbTestRequest): Call<HiResponse<AbTestAssignment>>
}
