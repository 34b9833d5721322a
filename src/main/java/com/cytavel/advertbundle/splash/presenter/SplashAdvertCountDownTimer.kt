/*
 * Counts down the splash skip time: each tick shows the remaining whole seconds through the
 * presenter's view, and finishing calls presenter.skip().
 */
package com.cytavel.advertbundle.splash.presenter

import android.os.CountDownTimer

import cn.com.zrent.app.R

import kotlin.math.roundToInt

/**
 * 闪屏广告跳过倒计时
 */
class SplashAdvertCountDownTimer(val presenter: SplashAdvertPresenterImpl, millisInFuture: Long,
                                 countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        presenter.skip()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Rounds to the nearest second, so 2499 ms shows 2 and 2500 ms shows 3.
        presenter.getPresenterView().showSkipText(String.format(presenter.loadString(R.string.ad_skip_to_time), (millisUntilFinished / 1000f).roundToInt()))
    }
}
