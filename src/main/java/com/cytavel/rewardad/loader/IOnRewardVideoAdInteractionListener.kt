package com.cytavel.rewardad.loader

interface IOnRewardVideoAdInteractionListener {
    /**
     * 激励验证
     *
     * @param rewardVerify 是否发放奖励
     */
    fun onRewardVerify(rewardVerify: Boolean)

    /**
     * 激励视频关闭
     */
    fun onAdClose()

    /**
     * No-op defaults, so subclasses override only the callbacks they need.
     */
    open class OnRewardVideoAdInteractionWrapper : IOnRewardVideoAdInteractionListener {
        override fun onRewardVerify(rewardVerify: Boolean) {}

        override fun onAdClose() {}
    }
}
