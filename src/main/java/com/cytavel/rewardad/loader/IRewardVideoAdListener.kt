package com.cytavel.rewardad.loader

interface IRewardVideoAdListener {
    /**
     * 错误回调
     *
     * @param code      错误码
     * @param msg       错误信息
     */
    fun onError(code: Int, msg: String?)

    /**
     * 激励视频加载成功，随即展示
     */
    fun onRewardVideoAdLoad()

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
     * No-op defaults, so callers override only the callbacks they need.
     */
    open class OnRewardVideoAdListenerWrapper : IRewardVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            // do nothing
        }

        override fun onRewardVideoAdLoad() {}

        override fun onRewardVerify(rewardVerify: Boolean) {}

        override fun onAdClose() {}
    }
}
