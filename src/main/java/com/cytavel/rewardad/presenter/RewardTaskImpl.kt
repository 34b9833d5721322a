/*
 * Bridges IRewardTask to the presenter: load saves the listener, clears the success flag and
 * starts a session, the presenter's view callbacks reach that listener, and release tears down
 * through onDestroy.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.ext.Setting
import com.cytavel.rewardad.ext.logDebugWithDefaultTag
import com.cytavel.ui.widget.HMUIToast

class RewardTaskImpl(context: Activity): BaseRewardTask(context), IRewardTask,
    IRewardTaskContract.IRewardTaskView {

    private var listener: IOnRewardTaskListener? = null
    private var success = false

    private val presenter: IRewardTaskContract.IRewardTaskPresenter = RewardTaskPresenter(this, context)


    override fun load(adSlot: AdSlot, listener: IOnRewardTaskListener?) {
        this.listener = listener
        // Reset so a reused task does not keep the previous run's outcome.
        success = false
        presenter.startSession(SessionResult(adSlot))
    }

    override fun onTaskStart() {
    }

    override fun onResult(success: Boolean, code: Int, message: String?) {
        // Only a success is forwarded to the listener; a failed result just records the flag.
        this@RewardTaskImpl.success = success
        if (success) {
            listener?.onRewardSuccess()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared first, so any later callback finds no listener to call.
        listener = null
        presenter.onDestroy()
    }

    private fun showToast(message: String?) {
        // Null or blank messages skip the toast.
        if (message.isNullOrBlank()) return

        this@RewardTaskImpl.context?.let {
            HMUIToast.toast(it.applicationContext, message)
        }
    }

    override fun onLoadFailed(code: Int, message: String?) {
        logDebugWithDefaultTag("RewardTaskImpl >> onLoadFailed $code $message")
        // 静默错误码不回调也不提示
        if (!Setting.isSilentErrorCode(code)) {
            listener?.onLoadFailed(code, message)
            showToast("加载失败，请重试")
        }
    }

    override fun release() {
        onDestroy()
    }
}
