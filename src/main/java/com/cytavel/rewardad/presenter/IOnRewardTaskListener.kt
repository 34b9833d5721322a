/*
 * Callbacks a reward task sends its caller: the reward flow finished, or loading failed.
 */
package com.cytavel.rewardad.presenter

interface IOnRewardTaskListener {

        /**
         * 完成激励广告流程
         */
        fun onRewardSuccess()

        /**
         * 激励广告加载失败
         */
        fun onLoadFailed(code: Int, message: String?)

        /**
         * No-op base, so callers override only what they need.
         */
        open class OnRewardTaskListenerWrapper : IOnRewardTaskListener {
            override fun onRewardSuccess() {}

            override fun onLoadFailed(code: Int, message: String?) {}
        }

}
