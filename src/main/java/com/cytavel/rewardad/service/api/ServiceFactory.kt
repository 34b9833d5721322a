package com.cytavel.rewardad.service.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The reward services on the app's marketing gateway client.
 */
internal object ServiceFactory {
    fun getAdService(): RewardAdService =
        FetchManager.getInstance().getClient(BizTypeEnum.MARKETING.bizType).create(RewardAdService::class.java)
}
