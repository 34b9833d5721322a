package com.cytavel.ads.utils

import android.os.CountDownTimer

/**
 * The one splash countdown of the process. stopCountDown keeps the time left so a later start can
 * continue from it.
 */
object CountDownTimerUtil {

    interface OnCountDownTimerListener {
        fun onNext(time: Long)
        fun onFinish()
    }

    private var timer: CountDownTimer? = null
    private var leftTime = 0L

    fun isRunning(): Boolean = timer != null

    fun startToCountDown(totalTime: Long, interval: Long, onTimerListener: OnCountDownTimerListener?) {
        cancel()
        leftTime = totalTime
        timer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                leftTime = millisUntilFinished
                onTimerListener?.onNext(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                leftTime = 0L
                onTimerListener?.onFinish()
            }
        }.start()
    }

    /** Stops the countdown and gives the time that was left. */
    fun stopCountDown(): Long {
        timer?.cancel()
        timer = null
        return leftTime
    }

    fun cancel() {
        timer?.cancel()
        timer = null
        leftTime = 0L
    }
}
