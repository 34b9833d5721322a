/*
 * Shows a full-screen splash ad from a locally cached creative and runs its display countdown. The
 * nested view model checks the local cache path, then has HBAdSplashManager pick one creative and
 * cuts the source bean down to it. The init block observes that result, builds a template view
 * through the holder creator, adds it, and arms a fallback Timer. The countdown runs in
 * CountDownTimerUtil and starts either when the template reports its image or video ready or when
 * the fallback fires, whichever comes first. Lifecycle overrides pause, resume and tear down the
 * countdown and video, and failures reach the listener through onExceptionListener.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.work.Data

import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.visible
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.utils.CountDownTimerUtil
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Deprecated("已不再使用", ReplaceWith("HBNewSplashAdView"))
class HBSplashAdView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {
    /**
     * View model whose pretreatment step cuts the fetched source down to one creative before it is
     * published.
     */
    class HBSplashAdViewModel : HBAdViewModel() {
        /**
         * Error code 5 covers both a null path and a path that File.listFiles cannot list (not a
         * directory, or an I/O error); an empty directory yields an empty array and passes both
         * checks.
         */
        @Suppress("BlockingMethodInNonBlockingContext")
        override suspend fun pretreatmentData(adSourcesBean: HBAdSourcesBean, function: (HBAdSourcesBean) -> Unit, error: ((errorCode: Int, message: String) -> Unit)?) {
            val path = Setting.PATH
            if (path == null) {
                error?.invoke(5, "本地文件路径为空")
                return
            }
            if (File(path).listFiles() == null) {
                error?.invoke(5, "本地文件为空")
                return
            }
            // On success the creative list is replaced by a one-element list holding the chosen
            // creative, so the observer can rely on creative[0].
            HBAdSplashManager.selectCreative(adSourcesBean, {
                adSourcesBean.creative = arrayListOf(it)
                function(adSourcesBean)
            }, { code, s ->
                error?.invoke(code, s)
            })
        }
    }

    companion object {
        /**
         * Config-center key in the "Platform" module that gives the fallback delay, in
         * milliseconds, before the countdown is forced to start.
         */
        private const val TANGRAM_CONFIG = "screenopenning_seconds"
        private const val DEFAULT_SPLASH_DURATION = 500
        private const val DEFAULT_TIME_LIMIT = 5000
        /**
         * Segment name used for the exposure event sent by buryDisplayTime.
         */
        private const val BURY_SEGEMENT = "market_screenopenning_seconds"
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * Packs the ad unit id under the key "adUnitId" into WorkManager Data and hands it, with
         * the loader worker class, to HBDownloadManager.
         */
        fun startWorker(adUnitId: String) {
            val dataBuilder = Data.Builder()
            dataBuilder.putString("adUnitId", adUnitId)
            HBDownloadManager.startWorker(
                    dataBuilder.build(),
                    HBSplashLoadDataWorker::class.java
            )
        }
    }

    private val hbFestivalSplashManager: HBFestivalSplashManager by lazy { HBFestivalSplashManager() }
    private var splashView: ITemplate? = null
    /**
     * Registers HBAdVideoTemplate under "temp_video", the same template id the observer checks
     * when it picks videoDuration over showTimeLimit.
     */
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        val adTemplateManager = HBAdTemplateManager()
        adTemplateManager.registerTemplate(
                "temp_video",
                HBAdVideoTemplate::class.java
        )
        adTemplateManager
    }
    /**
     * Being lazy, it binds adSourcesBean at first use, which happens in the observer only after
     * adSourcesBean has been assigned from the emitted value.
     */
    private val splashViewHolderCreator: TemplateHolderCreator by lazy {
        TemplateHolderCreator(splashTemplateManager)
                .setAdSourceBean(adSourcesBean)
    }
    /**
     * The init block reads this, so it must already be assigned when this class's initializers
     * run.
     */
    @BindViewModel
    internal lateinit var viewModel: HBSplashAdViewModel
    private var adSplashEventListener: OnAdSplashEventListener? = null
    /**
     * Remaining display time in milliseconds: set from the creative, overwritten on pause with
     * what the countdown returns, and zeroed by removeTimer.
     */
    var currentTime = 0L
    /**
     * True from the first countdown start until removeTimer, so onResume restarts only a countdown
     * that had already begun.
     */
    private var hasStart = false
    /**
     * Last tick value from the countdown util; getCountDown turns it into seconds.
     */
    private var lastTime = 0L

    /**
     * Ticks every 1000 ms for time ms. It does nothing when time is not positive or a countdown is
     * already running, so both the fallback Timer and the load callback can call it and only the
     * first call starts it.
     */
    fun startTimer(time: Long) {
        if (time > 0) {
            if (!CountDownTimerUtil.isRunning()) {
                hasStart = true
                CountDownTimerUtil.startToCountDown(time, 1000L, onTimerListener = object :
                    CountDownTimerUtil.OnCountDownTimerListener {
                    override fun onFinish() {
                        removeTimer()
                        adSplashEventListener?.onAdDismissed()
                    }

                    override fun onNext(currentTime: Long) {
                        lastTime = currentTime
                        adSplashEventListener?.onAdTick(currentTime)
                    }
                })
            }
        }
    }

    /**
     * Success posts the countdown start to the main dispatcher so it runs on the main thread
     * whatever thread reports success. It then reveals image, GIF and Lottie templates and reports
     * exposure.
     */
    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            GlobalScope.launch(Dispatchers.Main) {
                startTimer(currentTime)
            }
            when (splashView) {
                is HBAdImageTemplate -> {
                    (splashView as HBAdImageTemplate).visible()
                }
                is HBAdGifTemplate -> {
                    (splashView as HBAdGifTemplate).visible()
                }
                is HBAdLottieAnimationTemplate -> {
                    (splashView as HBAdLottieAnimationTemplate).visible()
                }
                else -> {
                }
            }
            showSuccess()
        }

        // A load failure stops both timers and reports code 5 with the template's message.
        override fun fail(errorMsg: String) {
            removeTimer()
            onExceptionListener(5, errorMsg)
        }
    }

    /**
     * Video readiness counts as load success; playback completion dismisses at once, even if
     * countdown time remains; errors go through the image failure path.
     */
    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            imageLoadListener.success()
        }

        override fun onCompletion() {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }
    }

    /**
     * The "seconds" field holds milliseconds elapsed since startTime, as a string; for example, a
     * template ready 1200 ms after being added sends "1200".
     */
    private fun buryDisplayTime() {
        val creativeBean = getCreativeBean()
        val event = ExposeEvent(
            "market",
            creativeBean?.tracker?.pageId,
            creativeBean?.tracker?.moduleId,
            BURY_SEGEMENT,
            1
        ).apply {
            putBusinessInfo("elem_id", creativeBean?.tracker?.elem_id)
            putBusinessInfo("create_id", creativeBean?.tracker?.create_id)
            putBusinessInfo("task_id", creativeBean?.tracker?.task_id)
            putBusinessInfo("child_task_id", creativeBean?.tracker?.child_task_id)
            putBusinessInfo("material_id", creativeBean?.tracker?.material_id)
            putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * Adds a white label in the top-start corner with a radius_16 margin on every side. The text
     * size uses the pixel unit because getDimension already returns pixels.
     */
    private fun showAdvertLogo() {
        val textView = AppCompatTextView(context)
        textView.text = "广告"
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.resources.getDimension(R.dimen.radius_12)
        )
        val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val margin = context.resources.getDimensionPixelSize(R.dimen.radius_16)
        layoutParams.setMargins(margin, margin, margin, margin)
        layoutParams.gravity = Gravity.TOP or Gravity.START
        addView(textView, layoutParams)
    }

    /**
     * Sends the exposure event, saves the creative id through HBAdSplashManager, marks the ad
     * exposed, then tells the listener it loaded.
     */
    private fun showSuccess() {
        // 曝光
        buryDisplayTime()
        HBAdSplashManager.saveTip(creativeId)
        onAdExposed(true)
        adSplashEventListener?.onAdLoaded()
    }

    /**
     * Whole seconds by integer division: a lastTime of 4999 gives 4.
     */
    fun getCountDown() = lastTime / 1000

    private var hbAdVideo: HBAdVideoTemplate? = null
    private var timer: Timer? = null
    private var creativeId: String? = null
    /**
     * Cancels both the fallback Timer and the shared countdown and zeroes currentTime, so a later
     * onResume will not restart it.
     */
    fun removeTimer() {
        this.hasStart = false
        timer?.cancel()
        timer = null
        CountDownTimerUtil.cancel()
        currentTime = 0
    }

    init {
        // 开屏等待时长(毫秒),配置缺失时取默认值
        val splashConfig = ConfigCenterManager
            .getInstance()
            .getModuleConfig("Platform")
            .getInt(TANGRAM_CONFIG, DEFAULT_SPLASH_DURATION) ?: DEFAULT_SPLASH_DURATION
        // Each emission ends one of four ways: null reports code 8, an empty creative list reports
        // code 6, a template that cannot be built reports code 3, and otherwise the view is shown.
        viewModel.adsSourcesBean
            .observe(lifecycleOwner, Observer {
                if (it == null) {
                    // 本地缓存缓存文件不存在
                    onExceptionListener(
                        8,
                        "本地缓存缓存文件不存在!"
                    )
                } else {
                    adSourcesBean = it
                    if (it.creative == null || it.creative.isNullOrEmpty()) {
                        onExceptionListener(
                            6,
                            "本地缓存广告未到展示时间!"
                        )
                    } else {
                        // Index 0 is the only creative left after pretreatment.
                        val adCreativeBean = it.creative!![0]
                        creativeId = adCreativeBean.id
                        // Video creatives use videoDuration and others use showTimeLimit, with
                        // 5000 when the field is missing; an image with showTimeLimit 3000 gets
                        // 3000 ms.
                        currentTime =
                            (if (adCreativeBean?.templateId == "temp_video") adCreativeBean?.ext?.videoDuration
                                ?: 5000 else adCreativeBean?.ext?.showTimeLimit
                                ?: 5000).toLong()
                        // A zero or negative configured time also falls back to 5000 ms.
                        currentTime = if (currentTime <= 0) 5000 else currentTime
                        val radomCreateView =
                            splashViewHolderCreator.createTemplateWithListener(
                                context,
                                0,
                                adCreativeBean,
                                imageLoadListener,
                                videoListener
                            )?.view
                        if (radomCreateView == null) {
                            // 本地缓存文件模板不匹配
                            onExceptionListener(
                                3,
                                "模版不匹配!"
                            )
                            imageLoadListener.fail("模版不匹配!")
                        } else {
                            // The video template is kept so lifecycle callbacks can start, pause
                            // and destroy playback.
                            if (radomCreateView is HBAdVideoTemplate) {
                                hbAdVideo = radomCreateView
                            }
                            // 开屏广告触发时间
                            startTime = System.currentTimeMillis()
                            // 开屏广告加载超过max,直接开始倒计时
                            if (splashConfig.toLong() > 0) {
                                // Any pending fallback is cancelled before a new Timer replaces
                                // it, so repeated emissions don't leave two tasks waiting.
                                timer?.cancel()
                                timer = Timer()
                                val timerTask = object : TimerTask() {
                                    override fun run() {
                                        GlobalScope.launch(Dispatchers.Main) {
                                            startTimer(currentTime)
                                        }
                                    }
                                }
                                // After splashConfig ms (500 by default), the countdown starts
                                // even if the template hasn't reported ready. The task runs on the
                                // Timer's own thread, which is why it posts to Main.
                                timer?.schedule(timerTask, splashConfig.toLong())
                            }
                            // If a view is already attached, the emission is reported as a
                            // duplicate load (code 9), and no second view is added.
                            if (childCount != 0) {
                                onExceptionListener(
                                    9,
                                    "重复加载!"
                                )
                                return@Observer
                            }
                            // -1 for both sizes is MATCH_PARENT, so the template fills this view.
                            addView(radomCreateView, FrameLayout.LayoutParams(-1, -1))
                            hbFestivalSplashManager.initFestivalSplash(this, adCreativeBean)
                            // The advert label is added only when the advertiser field is not
                            // "hello".
                            if (adCreativeBean.advertiser != "hello") {
                                showAdvertLogo()
                            }
                            // Creatives carrying openScreenConfig get no click listener from this
                            // view.
                            if (adCreativeBean.ext?.openScreenConfig != null) {
                                return@Observer
                            }
                            setOnClickListener(object : OnLazyClickListener {
                                override fun onLazyClick(v: View) {
                                    // Clicks on creatives with a blank link are ignored; otherwise
                                    // the countdown stops before the click is forwarded.
                                    if (adCreativeBean.link.isNullOrBlank()) {
                                        return
                                    }
                                    removeTimer()
                                    onAdClicked(v)
                                }
                            })
                        }
                    }
                }
            })
    }

    /**
     * Stores the listener for splash events, also registers it as the base click listener, and
     * returns this for chaining.
     */
    fun setOnAdEventListener(splashAdListener: OnAdSplashEventListener?): HBSplashAdView {
        this.adSplashEventListener = splashAdListener
        super.setOnAdClickListener(splashAdListener)
        return this
    }

    private var startTime: Long = 0

    /**
     * Calls fillTracker with the source ext and position 0 on every call before returning the
     * first creative.
     */
    fun getCreativeBean(): HBAdCreativeBean? {
        val creative = adSourcesBean?.creative
        return if (creative == null || creative.size < 1) {
            null
        } else {
            creative[0]?.apply {
                this.fillTracker(adSourcesBean?.ext, 0)
            }
        }
    }

    /**
     * Every callback defaults to a no-op, so callers override only the events they need.
     */
    open class OnAdSplashEventListener : OnAdEventListener(), AdClickListener {
        open fun onAdDismissed() {

        }

        open fun onAdTick(time: Long) {

        }

        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * The splash listener hears the failure before the base class handles it.
     */
    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        adSplashEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * Loads through the view model using this view's ad unit id; the result arrives through the
     * adsSourcesBean observer.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    /**
     * The overload that takes partner data does nothing here.
     */
    override fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?
    ) = Unit

    /**
     * Restarts with the remaining currentTime only if a countdown had begun and isn't running,
     * then resumes video playback.
     */
    override fun onResume() {
        if (hasStart && currentTime > 0 && !CountDownTimerUtil.isRunning()) {
            startTimer(currentTime)
        }
        hbAdVideo?.start()
        super.onResume()
    }

    override fun onPause() {
        // Stores whatever stopCountDown returns as currentTime; onResume passes it back to
        // startTimer.
        currentTime = CountDownTimerUtil.stopCountDown()
        hbAdVideo?.pause()
        super.onPause()
    }

    /**
     * Stops the countdown and fallback Timer and releases the video template before the base
     * teardown.
     */
    override fun onDestroy() {
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
        super.onDestroy()
    }
}
