/*
 * Caller-facing API: load starts a reward flow for a slot, and release frees it.
 */
package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot

interface IRewardTask {
    /**
     * 加载指定激励广告
     */
    fun load(adSlot: AdSlot, listener: IOnRewardTaskListener?)

    /**
     * 释放激励广告资源
     */
    fun release()
}
