/*
 * Shows a full-screen splash ad built from locally cached ad data for one ad unit. A load request
 * goes through the nested view model, which checks the local cache directory and narrows the data
 * to one chosen creative; the result comes back through a LiveData observer that drops data whose
 * impid does not match this view's tag. The view then builds a template view, hands it to a splash
 * manager that runs the countdown and reports load, click, dismiss and failure events, and turns
 * those events into page-listener callbacks and tracking. Lifecycle calls are forwarded to the
 * same manager, and the companion object checks for cached ads and starts the background fetch.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import java.io.File

/**
 *
 * Describe : 开屏广告
 * * */
class HBNewSplashAdViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    // * 广告展示总时间
    private var waitTime: Number = 500

    // * splashManager重点操作类
    private var hbSplashManager: HBBaseSplashManager? = null

    /**
     * Receives skip, loaded and render-success callbacks; every error path and every dismissal
     * calls its onSkip, so the host page leaves the splash.
     */
    private var splashPageListener: OnSplashPageListener? = null

    /**
     * Set from the first creative in createSplashView and passed to saveTip once the ad has
     * loaded.
     */
    private var creativeId: String? = null

    // * 开屏开关 true->打开
    private var switchSplashView: Boolean = true

    // * 模板管理
    private val splashTemplateManager by lazy {
        // Registers the video template under the same "temp_video" id that createSplashView checks
        // to set the specialVideo flag.
        HBAdTemplateManager().apply {
            registerTemplate("temp_video", HBAdVideoTemplate::class.java)
        }
    }

    // * 只展示与当前广告位 tag 匹配的数据
    private val observer = Observer<HBAdSourcesBean> {
        // The tag is set by setAdUnitIdTag, so data loaded for another ad unit reports an error
        // here instead of being shown.
        if (tag != it?.impid) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return@Observer
        }
        createSplashView(it)
    }

    /**
     * 内部模拟ViewModel
     */
    @BindViewModel
    internal lateinit var viewModel: HBNewSplashAdViewModel

    init {
        // The config may replace the countdown length and may turn the splash off; both are read
        // once, at construction.
        ConfigCenterManager.getInstance().getModuleConfig("Platform").let {
            // A missing value keeps the 500 ms default.
            waitTime = it.getInt("screenopenning_seconds", waitTime.toInt()) ?: waitTime
            switchSplashView = it.getBoolean("splash_switch_new_config", true)
                ?: switchSplashView
        }
        // viewModel is lateinit, so it must already be bound when this init block runs, or this
        // access throws.
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }

    /**
     * 装备开屏广告
     */
    private fun createSplashView(adSourcesBean: HBAdSourcesBean?) {
        // * 开屏开关处理
        if (!switchSplashView) {
            onExceptionListener(8, "开屏开关已关闭!")
            return
        }
        if (adSourcesBean == null) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return
        }
        // Stored on the base view because displayTime and onAdLoadedSuccess read it again later to
        // find the creative's tracker data.
        this.adSourcesBean = adSourcesBean
        val creativeBean = adSourcesBean.creative
        if (creativeBean.isNullOrEmpty()) {
            onExceptionListener(6, "本地缓存广告未到展示时间!")
            return
        }
        // Only the first creative is shown; after pretreatmentData the list holds exactly the
        // chosen one.
        val bean: HBAdCreativeBean = creativeBean[0]
        creativeId = bean.id
        if ("temp_video" == bean.templateId) {
            bean.modeSegment?.segment?.let {
                it["specialVideo"] = true
            }
        }
        // The manager must exist and be initialised before initView, because the template takes
        // its image and video listeners from it.
        initSplashManager()
        hbSplashManager?.init(bean, context)
        initSplashEventListener()
        val view = initView(this, bean, context)
        if (view == null) {
            onExceptionListener(3, "模版不匹配!")
            hbSplashManager?.getImageLoadListener()?.fail("模版不匹配!")
            return
        }
        // The view is added at most once; a second delivery that reaches this point reports an
        // error and adds nothing.
        if (childCount != 0) {
            onExceptionListener(9, "重复加载!")
            return
        }
        addView(view, FrameLayout.LayoutParams(-1, -1))
        splashPageListener?.onSplashLoaded(view, bean)
        // waitTime is passed to the manager here, which runs the countdown and later calls
        // onAdDismissed.
        hbSplashManager?.showSplashView(this, view, waitTime)
    }

    /**
     * 展示时间
     */
    private fun displayTime(startTime: Long) {
        // Resolves the creative again from the stored adSourcesBean rather than using the local
        // bean from createSplashView.
        val bean = HBAdSplashManager.getSplashCreativeBean(adSourcesBean)
        val tracker = bean?.tracker
        val pageId = tracker?.pageId
        val moduleId = tracker?.moduleId
        val event = ExposeEvent(
            "market", pageId, moduleId, "market_screenopenning_seconds", 1
        ).apply {
            putBusinessInfo("elem_id", tracker?.elem_id)
            putBusinessInfo("create_id", tracker?.create_id)
            putBusinessInfo("task_id", tracker?.task_id)
            putBusinessInfo("child_task_id", tracker?.child_task_id)
            putBusinessInfo("material_id", tracker?.material_id)
            // Elapsed milliseconds since the manager's start time, for example a start of 1000 and
            // a current time of 3500 give "2500".
            putBusinessInfo("seconds", (System.currentTimeMillis() - startTime).toString())
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * 开屏广告事件监听
     */
    private fun initSplashEventListener() {
        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            override fun onAdClickedView(v: View) {
                onAdClicked(v)
                onSplashClicked(v)
            }

            override fun onAdDismissed() {
                splashPageListener?.onSkip()
                logd("开屏广告倒计时结束！！")
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                onExceptionListener(errorCode, message)
            }

            // Order matters: the display time is recorded, the creative id is saved, exposure is
            // reported, and only then is the page told that rendering succeeded.
            override fun onAdLoadedSuccess(startTime: Long) {
                displayTime(startTime)
                HBAdSplashManager.saveTip(creativeId)
                onAdExposed(true)
                splashPageListener?.onSplashRenderSuccess(
                    HBAdSplashManager.getSplashCreativeBean(adSourcesBean)
                )
            }
        })
    }

    /**
     * 初始化开屏管理类
     */
    private fun initSplashManager() {
        if (hbSplashManager == null) {
            // Created lazily and reused, so repeated createSplashView calls share one manager and
            // its listener.
            hbSplashManager = HBNormalSplashManager()
        }
    }

    /**
     * 初始化构建View
     */
    private fun initView(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean,
        context: Context
    ): View? {
        val templateHolderCreator = TemplateHolderCreator(splashTemplateManager).apply {
            // Copies the base view's adSourceBean into the creator before the template is built.
            adSourceBean = baseAdView.adSourceBean
        }
        return templateHolderCreator.createTemplateWithListener(
            context,
            0,
            adCreativeBean,
            hbSplashManager?.getImageLoadListener(),
            hbSplashManager?.getVideoListener()
        )?.view
    }

    /**
     * 开屏点击 延迟后跳过
     */
    private fun onSplashClicked(v: View) {
        // The skip is posted on the clicked view 500 ms after the click.
        v.postDelayed({
            splashPageListener?.onSkip()
        }, 500)
        logd("开屏广告被点击！！")
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        logd("errorCode:$errorCode---message:$message")
        // The page is told to skip before the base class handles the error.
        splashPageListener?.onSkip()
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun onDestroy() {
        hbSplashManager?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        hbSplashManager?.onPause()
        super.onPause()
    }

    override fun onResume() {
        // Each lifecycle hook reaches the manager first and then the base class.
        hbSplashManager?.onResume()
        super.onResume()
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    fun setOnSplashListener(splashPageListener: OnSplashPageListener?) {
        this.splashPageListener = splashPageListener
    }

    override fun loadAdFormTactics(
        tactics: Tactics,
        `object`: Any?,
        adSourcesBean: HBAdSourcesBean?
    ) {
        /*子类不需要继承这个方法*/
    }

    override fun loadAdFormTactics(tactics: Tactics, adBeanData: Any?) {
        // The result is not returned here; it arrives later through the adsSourcesBean LiveData
        // observed in init.
        viewModel.loadAd(adUnitId, adBeanData, tactics, this)
    }

    class HBNewSplashAdViewModel : HBAdViewModel() {

        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            // Both a null path and a path whose listFiles() returns null report code 5; an empty
            // but readable directory still goes on to selectCreative.
            Setting.PATH?.let { PATH ->
                if (File(PATH).listFiles() == null) {
                    error?.invoke(5, "本地文件为空")
                    return
                }
                HBAdSplashManager.selectCreative(adSourcesBean, {
                    // Replaces the creative list in place with the single selected creative before
                    // it is passed on to success.
                    adSourcesBean.creative = arrayListOf(it)
                    success.invoke(adSourcesBean)
                }, { code, message ->
                    error?.invoke(code, message)
                })
            } ?: error?.invoke(5, "本地文件路径为空")
        }
    }

    companion object {

        /**
         * 判断当前广告位是否存在缓存广告
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * 开始进行开屏广告请求
         */
        fun startWorker(adUnitId: String) {
            // The ad unit id travels to HBSplashLoadDataWorker as WorkManager input data under the
            // key "adUnitId".
            Data.Builder().apply {
                putString("adUnitId", adUnitId)
            }.build().also {
                HBDownloadManager.startWorker(it, HBSplashLoadDataWorker::class.java)
            }
        }
    }
}
