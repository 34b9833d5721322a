/*
 * Retrofit calls that POST a body and return an unexecuted Call of a HiResponse. ComposeRequest
 * bodies yield a ModuleEntity list, and the deprecated ModuleRequest methods yield a
 * ModuleResponse. Mock variants post to their @Url argument, which defaults to a fixed mock
 * endpoint.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface LegoDataService {
    @POST
    fun mockModulesV2(
        @Body request: ComposeRequest,
        @Url url: String = "https://mock-api.example/mock/6177/255113"
    ): Call<HiResponse<List<ModuleEntity>>>


    @POST
    fun fetchComposedModules(@Body request: ComposeRequest): Call<HiResponse<List<ModuleEntity>>>

    @Deprecated("不再使用")
    @POST
    fun mockModules(
        @Body request: ModuleRequest,
        @Url url: String = "https://mock-api.example/mock/2891/160559"
    ): Call<HiResponse<ModuleResponse>>

    @Deprecated(message = "不再使用")
    @POST
    fun fetchModules(@Body request: ModuleRequest): Call<HiResponse<ModuleResponse>>
}
