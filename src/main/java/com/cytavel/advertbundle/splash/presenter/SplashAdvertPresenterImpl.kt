/*
 * Connects the screen lifecycle to the advert view by forwarding pause, resume and stop. Pause
 * stores the playback position and resume seeks back to it, but only while playState is 2. skip()
 * notifies the view and drops the countdown timer, and onDestroy drops the timer as well.
 */
package com.cytavel.advertbundle.splash.presenter

import android.content.Context
import android.os.CountDownTimer

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

/**
 * 闪屏广告，负责闪屏界面的ui与逻辑
 */
class SplashAdvertPresenterImpl(context: Context, private val view: SplashAdvertPresenter.View) : AbstractPresenter(context, view),
        SplashAdvertPresenter {

    private var timer: CountDownTimer? = null

    private var savedPosition = 0

    /**
     * 跳读时间间隔
     */
    private val intervalMillis: Long = 1000

    /**
     * Starts at -1, so onPause and onResume skip the position save and restore until it becomes 2.
     */
    private var playState = -1 //2 播放视频

    fun getPresenterView() = view

    /**
     * 供倒计时读取字符串资源
     */
    fun loadString(resId: Int): String = getString(resId)

    override fun onDestroy() {
        cancelTimer()
        super<AbstractPresenter>.onDestroy()
    }

    override fun onPause() {
        super<AbstractPresenter>.onPause()
        view.pause()
        if (playState == 2) {
            savedPosition = view.getCurrentPosition()
        }
    }

    override fun onResume() {
        super<AbstractPresenter>.onResume()
        view.resumePlayback()
        if (playState == 2) {
            view.restorePosition(savedPosition)
        }
    }


    override fun onStop() {
        super<AbstractPresenter>.onStop()
        view.stop()
    }

    fun skip() {
        view.onSkip()
        cancelTimer()
    }



    fun cancelTimer() {
        timer?.cancel()
        // Nulling the timer makes a repeated cancel a no-op, for example skip() after onDestroy.
        timer = null
    }

    companion object

}
