package com.cytavel.taskcenter.service.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The task services on the app's marketing gateway client.
 */
internal object TaskServiceFactory {
    fun getTaskService(): TaskCenterService =
        FetchManager.getInstance().getClient(BizTypeEnum.MARKETING.bizType).create(TaskCenterService::class.java)
}
