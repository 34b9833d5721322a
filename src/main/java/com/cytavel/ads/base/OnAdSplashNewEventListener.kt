/*
 * Declares splash ad callbacks for load success with its start time, a click on a view, load
 * failure with an error code and message, and dismissal.
 */
package com.cytavel.ads.base

import android.view.View

interface OnAdSplashNewEventListener {
    /**
     * 加载广告(包括预加载)成功
     *
     * 这里的加载成功是指，图片、视频等资源下载成功，进入了待展示的ready状态，
     * 或是接口数据成功返回
     */
    fun onAdLoadedSuccess(startTime: Long)

    /**
     * 展示的广告被点击
     *
     * 不一定是正在展示
     */
    fun onAdClickedView(view: View)

    /**
     * 广告加载失败
     */
    fun onAdFailedToLoad(errorCode: Int, message: String)

    /**
     * 广告显示时的关闭回调
     */
    fun onAdDismissed()
}
