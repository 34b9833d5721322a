package com.cytavel.rewardad

import android.app.Activity
import android.content.Context

import com.cytavel.rewardad.configs.RewardOptions
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.rewardad.presenter.RewardTaskImpl

/**
 * describe: 激励组件外层入口类
 *
 */
object RewardAd {

    /**
     * 初始化广告SDK
     *
     */
    fun initSdk(context: Context, options: RewardOptions) {
        // 初始化
        SDKConfig.setOptions(options)
    }

    /**
     * 创建激励广告加载器
     *
     * @param context 上下文
     * @param slot 激励广告的参数
     * @return 返回加载器 [IRewardVideoAdLoader]
     */
    fun createRewardVideoAdLoader(context: Context, slot: AdSlot): IRewardVideoAdLoader {
        // Returns a new loader on each call; nothing is cached here.
        return RewardVideoAdLoaderImpl(context, slot)
    }

    /**
     * 创建一个激励任务，与传入的 activity 绑定
     *
     * @return 返回激励任务 [IRewardTask]
     */
    fun createRewardTask(context: Activity): IRewardTask {
        // Returns a new task bound to this activity on each call. The caller releases it when the
        // activity goes away.
        return RewardTaskImpl(context)
    }
}
