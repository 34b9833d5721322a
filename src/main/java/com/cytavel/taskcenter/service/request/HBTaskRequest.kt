package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.taskcenter.TaskParams

/**
 * Asks the task server for the component of a task.
 */
@ActionValue("market.task.center.component")
class HBTaskRequest(params: TaskParams) : BaseApiModel() {
    val taskId: String = params.taskId
    val group: String = params.group
    val name: String = params.name
    private var componentType: String? = null

    fun setComponentType(type: String?) {
        componentType = type
    }

    override fun toString(): String = "HBTaskRequest(taskId=$taskId, group=$group, name=$name, componentType=$componentType)"
}
