package com.cytavel.configcenterclient.net

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks for the changes to the config modules: [grayVersions] holds, per module and key, the
 * gray version the app already has (sent only with gray optimisation on).
 */
@ActionValue("config.center.modules")
class ConfigModulesRequest(
    val moduleCodes: List<String>,
    val grayVersions: Map<String, Map<String, Int>>?
) : BaseApiModel()

interface ConfigCenterService {
    @POST
    fun fetchModules(@Body request: ConfigModulesRequest): Call<HiResponse<List<ModuleItem>>>
}
