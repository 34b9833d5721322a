package com.cytavel.rewardad.loader.adapter

/**
 * 广告加载库 SDK 转发接口定义, 保证不同广告平台加载流程的基本一致
 */
interface IRewardVideoAdapter {
    /**
     * 加载广告
     */
    fun load()
}
