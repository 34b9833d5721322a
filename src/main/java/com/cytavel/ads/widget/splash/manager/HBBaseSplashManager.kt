/*
 * A splash manager is set up with a creative and context, gives its ad view video and image-load
 * callbacks, and takes a splash event listener. It also follows the host's resume, pause and
 * destroy calls and shows the splash view inside a BaseAdView for a given wait time.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.view.View

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.template.HBAdVideoTemplate

interface HBBaseSplashManager {

    fun init(adCreativeBean: HBAdCreativeBean, context: Context)

    /**
     * 当前Ad view 需要的视频回调
     */
    fun getVideoListener(): HBAdVideoTemplate.VideoListener?

    /**
     * 获取图片加载的回调
     */
    fun getImageLoadListener(): ImageLoadListener?

    /**
     * 设置开屏监听
     */
    fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?)

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun showSplashView(
        baseAdView: BaseAdView,
        splashView: View,
        waitTime: Number
    )

}
