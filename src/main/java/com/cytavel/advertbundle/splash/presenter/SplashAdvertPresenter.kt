/*
 * Declares what the splash advert presenter needs from its screen: playback pause, resume and
 * stop, position save and restore, skip handling and the countdown label, with error messages
 * inherited from ErrorMessageView.
 */
package com.cytavel.advertbundle.splash.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * 闪屏广告，负责闪屏界面的ui与逻辑
 */
interface SplashAdvertPresenter : BasePresenter {

    interface View : ErrorMessageView {

        /**
         * 暂停
         */
        fun pause()

        /**
         * 恢复上次播放位置
         * @param position 播放位置
         */
        fun restorePosition(position: Int)

        /**
         * 恢复
         */
        fun resumePlayback()

        /**
         * 停止
         */
        fun stop()


        /**
         * Called from the presenter's skip(), just before its countdown timer is cancelled.
         */
        fun onSkip()

        /**
         * 获取当前播放位置
         *
         * @return int 播放位置
         */
        fun getCurrentPosition(): Int

        /**
         * @param text 跳过文字
         */
        fun showSkipText(text: String)

    }

}
