package com.cytavel.rewardad.loader

/**
 * SDK 激励视频加载器
 */
interface IRewardVideoAdLoader {
    /**
     * 加载 SDK 激励视频广告
     *
     * @param listener 激励视频的错误监听器
     */
    fun loadAd(listener: IRewardVideoAdListener?)
}
