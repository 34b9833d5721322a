/*
 * Splits a reward task into a presenter that runs a session and a view that receives start, result
 * and load-failure callbacks.
 */
package com.cytavel.rewardad.presenter

interface IRewardTaskContract {

    interface IRewardTaskPresenter {

        fun startSession(session: SessionResult)
        fun onDestroy()
    }

    interface IRewardTaskView {
        fun onTaskStart()
        fun onResult(success: Boolean, code: Int, message: String?)

        fun onLoadFailed(code: Int, message: String?)
    }

}
