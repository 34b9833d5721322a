/*
 * Runs one splash ad screen: init picks the countdown length, and showSplashView stores the
 * template view, may schedule a delayed countdown start, sets up the festival layer and tap
 * handling, and inflates the skip/voice/logo overlay on top of the ad. When the template reports
 * its media ready through imageLoadListener or videoListener, the countdown starts and the overlay
 * is revealed. A load failure, video completion, skip, ad click or countdown finish each stop
 * timing and notify the OnAdSplashNewEventListener. Remaining time lives in currentTime and is
 * shared with the CountDownTimerUtil calls; onPause saves it and onResume restarts from it.
 * setOnAdEventListener must be called before events arrive, since every notification goes through
 * a nullable listener.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.zrent.app.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBInteractionSplashManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

class HBNormalSplashManager : HBBaseSplashManager {

    private var context: Context? = null
    private var adCreativeBean: HBAdCreativeBean? = null
    private var splashView: View? = null
    /**
     * Remaining countdown in milliseconds, set by init, replaced by the value saved in onPause and
     * zeroed by removeTimer, which turns later startTimer and onResume calls into no-ops.
     */
    private var currentTime: Long = 0
    private var startTime: Long = 0
    /**
     * Last remaining milliseconds passed to onNext, read by the skip tracking as whole seconds.
     */
    private var lastTime: Long = 0
    /**
     * Starts true, so the first tap on the voice button calls silentSwitchOn and shows the open
     * icon; each tap flips it.
     */
    private var slience: Boolean = true

    private val hbFestivalSplashManager: HBFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }
    private val hbInteractionSplashManager: HBInteractionSplashManager by lazy {
        HBInteractionSplashManager()
    }

    //appMaster开屏自定义布局
    private var contentView: View? = null
    private var tvSkip: TextView? = null
    private var bottomShadowView: View? = null
    private var bottomConfigView: FrameLayout? = null
    private var onSkipView: ConstraintLayout? = null
    private var hbAdVideo: HBAdVideoTemplate? = null
    private var timer: Timer? = null
    private var tvAdsLogo: TextView? = null
    private var adSplashEventListener: OnAdSplashNewEventListener? = null
    /**
     * True only while a countdown started by startTimer has not been removed; it controls whether
     * onPause saves time and onResume restarts it.
     */
    private var hasStart = false

    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Both this call and the delayed task from initSchedule can try to start the
            // countdown; the isRunning check in startTimer lets only the first one start it.
            GlobalScope.launch(Dispatchers.Main) {
                startTimer(currentTime)
            }
            // Only the three image-style templates are made visible here; a video template matches
            // no branch and is left as it is.
            when (splashView) {
                is HBAdImageTemplate -> {
                    visible(splashView as HBAdImageTemplate)
                }
                is HBAdGifTemplate -> {
                    visible(splashView as HBAdGifTemplate)
                }
                is HBAdLottieAnimationTemplate -> {
                    visible(splashView as HBAdLottieAnimationTemplate)
                }
            }
            showSuccess()
        }

        override fun fail(errorMsg: String) {
            // Stops both timers before reporting failure with code 5 and the template's message.
            removeTimer()
            adSplashEventListener?.onAdFailedToLoad(5, errorMsg)
        }
    }

    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            // A prepared video is handled exactly like a loaded image, so it starts the countdown
            // and reveals the overlay.
            imageLoadListener.success()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }

        override fun onCompletion() {
            // The end of the video dismisses the ad even if countdown time is left.
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }
    }

    override fun getImageLoadListener(): ImageLoadListener? {
        return imageLoadListener
    }

    override fun getVideoListener(): HBAdVideoTemplate.VideoListener? {
        return videoListener
    }

    override fun init(adCreativeBean: HBAdCreativeBean, context: Context) {
        this.context = context
        this.adCreativeBean = adCreativeBean
        // For example, a "temp_video" creative with videoDuration 8000 gives 8000 ms, a missing
        // ext gives null and so 5000, and a zero or negative value is also replaced by 5000 on the
        // next line.
        val showTimeLimit = if (adCreativeBean.templateId == "temp_video") {
            val ext = adCreativeBean.ext
            ext?.videoDuration
        } else {
            val ext = adCreativeBean.ext
            ext?.showTimeLimit
        } ?: 5000
        currentTime = if (showTimeLimit > 0) showTimeLimit.toLong() else 5000L
    }


    override fun showSplashView(
        baseAdView: BaseAdView,
        splashView: View,
        waitTime: Number
    ) {
        val adCreativeBean = adCreativeBean

        // Without a creative from init there is nothing to show, so the ad is dismissed at once.
        if (adCreativeBean == null) {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
            return
        }

        val isVideo = splashView is HBAdVideoTemplate
        if (isVideo) {
            hbAdVideo = splashView as HBAdVideoTemplate
        }
        this.splashView = splashView
        // Reported to the listener in onAdLoadedSuccess once the media is ready.
        startTime = System.currentTimeMillis()
        //等待时长大于0时 延时启动倒计时
        initSchedule(waitTime)

        //开屏广告会与节日资源同时显示
        hbFestivalSplashManager.initFestivalSplash(baseAdView, adCreativeBean)

        //如果按钮活动没配置 则全屏可点击 有配置就不处理
        initScreenConfigListener(baseAdView, adCreativeBean)

        //创建开屏广告通用布局 appMaster会有视频静音和跳过按钮
        createSplashElement(baseAdView, isVideo)
    }

    private fun createSplashElement(baseAdView: BaseAdView,isVideo: Boolean) {
        // A new overlay is inflated on every call and added over the ad view at the end of this
        // method.
        contentView = View.inflate(
            baseAdView.context,
            com.cytavel.hellobikeatlas.R.layout.hb_ad_new_splash_element_view,
            null
        )
        tvSkip = contentView?.findViewById(R.id.tv_skip)
        onSkipView = contentView?.findViewById(R.id.on_skip_view)
        bottomShadowView = contentView?.findViewById(R.id.splash_bottom_view_shadow)
        bottomConfigView = contentView?.findViewById(R.id.splash_config_button)
        val ivVideoVoice = contentView?.findViewById<ImageView>(R.id.iv_video_voice)// 音量
        val viewVideoDivider = contentView?.findViewById<View>(R.id.view_video_divider)
        tvAdsLogo = contentView?.findViewById(R.id.tv_ads_logo)
        showVoiceSwitch(ivVideoVoice,viewVideoDivider,isVideo)
        ivVideoVoice?.setOnClickListener {
            // The icon is set to the state being switched to, then the flag is flipped to match
            // it.
            if (slience) {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_open)
                hbAdVideo?.silentSwitchOn()
            } else {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_close)
                hbAdVideo?.silentSwitchOff()
            }
            slience = !slience
        }

        tvSkip?.click {
            // The ad is dismissed first; the tracking event is sent only when a splash creative
            // bean can be found for the ad source, and its page id falls back to "app_home_new".
            adSplashEventListener?.onAdDismissed()
            val splashCreativeBean = HBAdSplashManager.getSplashCreativeBean(baseAdView.adSourceBean)
                ?: return@click
            val pageId = splashCreativeBean.tracker?.pageId ?: "app_home_new"
            HiUBT.getInstance().track(
                ClickButtonEvent("market", pageId, "abMaster_screenOpening_skip").apply {
                    // Whole seconds left, for example lastTime 3400 gives 3.
                    putBusinessInfo("countdown", "${getCountDown()}")
                    putBusinessInfo("module_id", splashCreativeBean.tracker?.moduleId)
                    putBusinessInfo("elem_id", splashCreativeBean.tracker?.elem_id)
                    putBusinessInfo("create_id", splashCreativeBean.tracker?.create_id)
                    putBusinessInfo("material_id", splashCreativeBean.tracker?.material_id)
                    putBusinessInfo("ai_sentence", splashCreativeBean.tracker?.ai_sentence)
                    putBusinessInfo("task_name", splashCreativeBean.tracker?.task_name)
                    putBusinessInfo("task_id", splashCreativeBean.tracker?.task_id)
                    putBusinessInfo("child_task_name", splashCreativeBean.tracker?.child_task_name)
                    putBusinessInfo("child_task_id", splashCreativeBean.tracker?.child_task_id)
                }
            )
        }
        //创建开屏广告通用元素布局
        baseAdView.addView(contentView)
    }

    /**
     * 延迟waitTime毫秒后在主线程开始倒计时
     */
    private fun initSchedule(waitTime: Number) {
        // With a waitTime of zero or less no timer is created, so the countdown starts only when
        // the media reports success.
        if ((waitTime.toLong()) > 0) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    GlobalScope.launch(Dispatchers.Main) {
                        startTimer(currentTime)
                    }
                }
            }, (waitTime.toLong()))

        }
    }
    private fun initScreenConfigListener(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean
    ) {
        // When a button image is configured, the whole-screen tap is not installed and clicks come
        // from the interaction area instead.
        if (adCreativeBean.ext?.openScreenConfig != null) {
            if (!TextUtils.isEmpty(adCreativeBean.ext!!.openScreenConfig?.buttonImageUrl)) {
                return
            }
        }
        baseAdView.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                val link = adCreativeBean.link
                // A tap with a blank link is ignored and the countdown keeps running.
                if (link.isNullOrBlank()) return
                removeTimer()
                adSplashEventListener?.onAdClickedView(view)
            }
        })
    }

    private fun showScreenConfigArea() {
        bottomConfigView?.let {
            // This callback runs on a click in the interaction area; it stops timing and reports
            // the click with the config view.
            hbInteractionSplashManager.initInteractionSplash(it, adCreativeBean) {
                removeTimer()
                adSplashEventListener?.onAdClickedView(it)
            }
        }
    }

    private fun onAdTick(time: Long) {
        // Rounds to the nearest second, for example 4600 ms gives 5 and 4400 ms gives 4.
        val countDownNumber = ((time / 1000f).roundToInt())
        val string = context?.resources?.getString(R.string.hb_ad_skip_to_time, countDownNumber)
        // The text is set through the view's post, and "跳过" is used when no context is available
        // to format the string.
        onSkipView?.post {
            tvSkip?.text = string ?: "跳过"
        }
        logd("开屏广告倒计时----$time")
    }

    private fun showVoiceSwitch(ivVideoVoice: ImageView?, viewVideoDivider: View?,isShow:Boolean){
        if (isShow) {
            visible(ivVideoVoice)
            visible(viewVideoDivider)
        } else {
            gone(ivVideoVoice)
            gone(viewVideoDivider)
        }
    }

    private fun showSuccess() {
        adSplashEventListener?.onAdLoadedSuccess(startTime)
        visible(onSkipView)
        tvAdsLogo?.let {
            // The ads logo is hidden for creatives flagged isHelloAdSource and shown for all
            // others.
            if (adCreativeBean?.isHelloAdSource == true) {
                gone(it)
            } else {
                visible(it)
            }
        }
        // The bottom shadow is shown only for interaction type 3.
        if (adCreativeBean?.ext?.openScreenConfig?.interactionType == 3) {
            visible(bottomShadowView)
        } else {
            gone(bottomShadowView)
        }
        showScreenConfigArea()
    }

    private fun getCountDown() = (lastTime / 1000)

    internal fun startTimer(currentTime: Long) {
        // Does nothing when no time is left, for example after removeTimer, or when a countdown is
        // already running.
        if (currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            hasStart = true
            CountDownTimerUtil.startToCountDown(
                    currentTime,
                    1000,
                    object : CountDownTimerUtil.OnCountDownTimerListener {
                        override fun onNext(time: Long) {
                            lastTime = time
                            onAdTick(time)
                        }

                        override fun onFinish() {
                            // The natural end of the countdown dismisses the ad.
                            removeTimer()
                            adSplashEventListener?.onAdDismissed()
                        }
                    })
        }
    }

    override fun onPause() {
        if (hasStart) {
            // The remaining time returned by stopCountDown is kept so onResume can continue from
            // it; for example, pausing with 2300 ms left resumes with 2300 ms.
            currentTime = CountDownTimerUtil.stopCountDown()
        }
        hbAdVideo?.pause()
    }

    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
    }

    override fun onResume() {
        // Restarts only a countdown that had started and still has time left, using the time saved
        // in onPause.
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
    }

    /**
     * 清除倒计时
     */
    fun removeTimer() {
        // Clearing hasStart and zeroing currentTime means no later pause, resume or delayed task
        // can restart this countdown.
        hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0L
    }

    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        // Every notification in this class goes through this listener, and none is sent while it
        // is null.
        adSplashEventListener = splashAdListener
    }
}
