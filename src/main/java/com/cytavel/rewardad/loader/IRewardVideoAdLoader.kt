package com.cytavel.rewardad.loader

/**
 * SDK 激励视频加载器
 */
interface IRewardVideoAdLoader {
    /**
     * 加载 SDK 激励视频广告
     *
     * @param listener 激励视频的监听器：加载、奖励、关闭和错误
     */
    fun loadAd(listener: IRewardVideoAdListener?)
}
