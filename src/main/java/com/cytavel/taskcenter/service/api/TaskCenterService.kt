package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The task server: the component to show for a task.
 */
interface TaskCenterService {
    @POST
    fun loadTask(@Body request: HBTaskRequest): Call<HiResponse<HBTaskEntity>>
}
