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
     * Base class for callers that want to ignore errors, since onError does nothing.
     */
    open class OnRewardVideoAdListenerWrapper : IRewardVideoAdListener {
        override fun onError(code: Int, msg: String?) {
            // do nothing
        }
    }
}
