package com.cytavel.taskcenter.loader.listener

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * Wraps one answer of the task server and reports what happens to its component.
 */
class DSLResultAdapter(val entity: HBTaskEntity) {

    fun resultBean(): HBTaskEntity = entity

    private fun businessInfo(): Map<String, Any?> = mapOf(
        "taskId" to entity.taskId,
        "taskStatus" to entity.taskStatus,
        "componentType" to entity.componentType?.value
    )

    fun reportExposure() {
        HiUBT.getInstance().report(
            ExposeEvent(CATEGORY, PAGE, "task_center_view", entity.taskId ?: "", 1)
                .putAllBusinessInfo(businessInfo())
        )
    }

    fun reportShow() {
        HiUBT.getInstance().report(
            ExposeEvent(CATEGORY, PAGE, "task_center_dialog", entity.taskId ?: "", 1)
                .putAllBusinessInfo(businessInfo())
        )
    }

    fun reportFailed(code: Int, message: String?) {
        HiUBT.getInstance().report(
            BasePointUbtEvent("task_center_failed", CATEGORY)
                .putAllBusinessInfo(businessInfo())
                .putBusinessInfo("code", code)
                .putBusinessInfo("message", message ?: "")
        )
    }

    companion object {
        private const val CATEGORY = "market"
        private const val PAGE = "task_center"
    }
}
