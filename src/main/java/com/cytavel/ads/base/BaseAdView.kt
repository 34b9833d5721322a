/*
 * Holds one ad slot's data as an HBAdSourcesBean and hands load requests to subclasses as a
 * Tactics value. It also turns template callbacks and ITracker calls into exposure, click and
 * exception reports. On construction it reads adUnitId from XML, registers itself as an observer
 * on lifecycleOwner's lifecycle, and injects a ViewModel into a field annotated with
 * @BindViewModel. Creatives returned by getAdCreativeBean have their tracker stamped with slot
 * data, so the report paths call it before they report. ON_RESUME and ON_DESTROY reach
 * hbContainerManager, and destroy also removes the observer. The companion functions hold the
 * click reporting that the instance methods share.
 */
package com.cytavel.ads.base

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBAdsJumpHelper
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.hellobikeatlas.R
import java.lang.reflect.Field

/**
 * Hellobike宣传位容器View
 */
abstract class BaseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RatioFrameLayout(context, attrs, defStyleAttr), IMvmView, AdExceptionListener,
    IOnTemplateDataChangedListener, ITemplate.IOnTemplateLoadListener, IOnTemplateInteractiveListener,
    IOnTemplateClickListener, ITracker {


    /**
     * 广告数据变化
     */
    private var mOnAdDataChangedListener: IOnAdDataChangedListener? = null

    /*** 广告源 */
    @JvmField
    protected var adSourcesBean: HBAdSourcesBean? = null

    /*** 广告位ID */
    var adUnitId: String? = null
        /**
         * Renames the property setter on the JVM so it does not clash with the fluent setAdUnitId
         * function below, which takes the same parameter.
         */
        @JvmName("assignAdUnitId")
        set(value) {
            field = value
            // Each assignment goes through the abstract setAdUnitIdTag, including the one from the
            // XML attribute. That one runs inside the base init block, before subclass property
            // initializers have run.
            setAdUnitIdTag(value)
        }

    /** 资源监控 */
    @JvmField
    protected val hbContainerManager = HBContainerManager()

    // 点击监听器
    private var adClickListener: AdClickListener? = null

    init {
        attrs?.let {
            // The adUnitId attribute is optional; a missing value yields null, and null is still
            // passed to setAdUnitId.
            val obtainStyledAttributes = context.obtainStyledAttributes(it, R.styleable.BaseAdView)
            setAdUnitId(obtainStyledAttributes.getString(R.styleable.BaseAdView_adUnitId))
            obtainStyledAttributes.recycle()
        }
        // Lets child views draw outside this container's bounds.
        clipChildren = false
        // 生命周期注册
        try {
            // Observers are added on the main thread; when constructed on another thread,
            // registration is posted to run later on the view's handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                post { lifecycleOwner.lifecycle.addObserver(this) }
            }
        } catch (e: Throwable) {
            // Any failure here is printed and swallowed, so the view is still built but receives
            // no lifecycle callbacks.
            e.printStackTrace()
        }
        initViewModel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        onDestroy()
    }

    private fun initViewModel() {
        // Class.fields returns only public fields, inherited ones included, so a @BindViewModel
        // field must be public on the JVM to be found. Only the first match is assigned.
        val fields = javaClass.fields
        fields.filter {
            it.isAnnotationPresent(BindViewModel::class.java)
        }.getOrNull(0)?.apply {
            isAccessible = true
            set(this@BaseAdView, initViewModel(this))
        }
    }

    /**
     * Builds the exception payload with code, message and the fixed categoryId. adUnitId is added
     * only when non-empty. Because extend is merged last, its keys overwrite these; for example,
     * an extend holding "code" replaces the numeric code.
     */
    private fun onAdException(code: Int, msg: String, extend: HashMap<String, String>?) {
        val params = hashMapOf<String, String>(
            "code" to "$code",
            "message" to msg,
            "categoryId" to "market"
        )
        if (!adUnitId.isNullOrEmpty()) {
            params["adUnitId"] = adUnitId!!
        }
        extend?.let {
            params.putAll(it)
        }
        // When no adUbtReportImpl is configured, the event is dropped silently.
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewExceptionEvent(params)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        onStop()
    }

    // ***************************************

    /**
     * 创建ViewModel
     *
     * @param field 字段
     * @return ViewModel
     */
    private fun initViewModel(field: Field): ViewModel {
        return ViewModelFactory.createViewModel(this, field)
    }

    // -------------      外部调用方法      -------

    /**
     * 设置广告位ID
     *
     * @param adUnitId 广告位id
     */
    fun setAdUnitId(adUnitId: String?): BaseAdView {
        this.adUnitId = adUnitId
        return this
    }

    /**
     * 加载广告
     */
    fun loadAd() {
        loadAd(null)
    }

    /**
     * 加载广告
     * @param extend 扩展参数，一般用于坐标定位
     */
    fun loadAd(extend: Any? = null) {
        // Each public load method only picks a Tactics value; the actual loading is left to the
        // subclass's loadAdFormTactics.
        loadAdFormTactics(Tactics.ReadNet, extend)
    }

    /**
     * 加载并缓存广告数据
     *
     * @param extend
     */
    fun loadAdAndCache(extend: Any? = null) {
        loadAdFormTactics(Tactics.ReadNetAndCache, extend)
    }

    /**
     * 加载缓存广告
     *
     * @param extend
     *
     */
    fun loadCacheAd(extend: Any? = null) {
        loadAdFormTactics(Tactics.ReadCache, extend)
    }

    /**
     * 加载缓存及网络
     */
    fun loadCacheAndNetAd(extend: Any? = null) {
        loadAdFormTactics(Tactics.ReadCacheAndNet, extend)
    }

    /**
     * 加载异常占位广告数据
     *
     * @param partnerData 默认数据
     * @param extend      扩展参数，一般用于坐标定位
     */
    fun loadPlaceholder(partnerData: HBAdSourcesBean?, extend: Any? = null) {
        // The only entry point that passes partnerData, using Tactics.ReadPartner.
        loadAdFormTactics(Tactics.ReadPartner, extend, partnerData)
    }

    /**
     * 加载其他坐标点广告数据
     *
     * @param cityCode 城市code
     * @param adCode   区域code
     */
    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) {
        // The city and area codes travel as the opaque extend argument wrapped in ExtendGeoInfo.
        loadAd(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 加载并缓存其他坐标点广告数据
     *
     * @param cityCode 城市code
     * @param adCode   区域code
     */
    fun loadAdAndCacheFromAssignLocation(cityCode: String?, adCode: String?) {
        loadAdAndCache(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 加载广告数据，子类实现
     *
     * @param tactics 广告加载策略，详见[Tactics]
     * @param extend 自定义参数，一般用于坐标定位
     */
    abstract fun loadAdFormTactics(tactics: Tactics, extend: Any?)

    /**
     * 加载广告数据，子类实现
     *
     * @param tactics 广告加载策略，详见[Tactics]
     * @param extend 自定义参数，一般用于坐标定位
     * @param partnerData 默认数据
     */
    abstract fun loadAdFormTactics(tactics: Tactics, extend: Any?, partnerData: HBAdSourcesBean?)

    /*** 获取广告源数据 */
    fun getAdSourcesBean(): HBAdSourcesBean? {
        return adSourcesBean
    }

    /**
     * 广告填充数据
     * <note> 为自定义，不是通过接口申请回来的需要设置值 </note>
     *
     * @param adSourcesBean
     */
    fun setAdSourcesBean(adSourcesBean: HBAdSourcesBean?) {
        this.adSourcesBean = adSourcesBean
    }

    /**
     * 获取广告条目[HBAdCreativeBean]
     * @param position 广告位置[HBAdCreativeBean]的下标
     * @return [HBAdCreativeBean]
     */
    fun getAdCreativeBean(position: Int): HBAdCreativeBean? {
        // Returns null when there is no source, no creative list, or the position is out of range;
        // with three creatives, position 3 gives null. Otherwise the result of fillTracker gets
        // slot-level fields written onto its tracker.
        return adSourcesBean?.creative?.let {
            if (position in it.indices) {
                it[position].fillTracker(adSourcesBean?.ext, position).apply {
                    tracker?.apply {
                        impId = adUnitId
                        adSourcesTraceId = getAdSourcesBean()?.traceId
                        adSourcesTimestamp = getAdSourcesBean()?.timestamp
                        // Refreshed on every call, so the event time reflects the most recent
                        // lookup, not the load.
                        adSourcesEventTime = "${System.currentTimeMillis()}"
                    }
                }
            } else {
                null
            }
        }
    }

    /**
     * 检查是否有有可点击url
     *
     * @param position 广告位置[HBAdCreativeBean]的下标
     */
    fun hasAdClickUrl(position: Int = 0): Boolean {
        // A null creative or null link both become false, because the safe-call result is tested
        // with isNullOrBlank.
        return getAdCreativeBean(position)?.link.let {
            !it.isNullOrBlank()
        }
    }

    /**
     * 是否为多点击模版
     */
    fun hasMultiClickTemplate(position: Int = 0): Boolean {
        return getAdCreativeBean(position)?.let {
            TemplateType.hasMultiClickTemplate(it.templateId)
        } ?: false
    }

    override fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // Returns without reporting when the slot has no data. A bean not in the list gives index
        // -1, which makes the lookup below return null, but the click is still reported.
        val position = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        // 填充埋点数据
        getAdCreativeBean(position)
        exportClickWithBusInfo(context, creativeBean, extend)
    }

    /**
     * 广告埋点-曝光，自定义广告时使用
     */
    fun onAdExposed(isRealTime: Boolean, position: Int = 0, extend: Map<String, String>? = null) {
        HBReportHelper.onAdExposed(context, adSourcesBean, position, isRealTime, extend)
    }

    /**
     * 广告曝光事件埋点
     */
    fun buryExposeEvent(position: Int = 0, extra: Map<String, String>? = null) {
        val creativeBean = getAdCreativeBean(position) ?: return
        HBReportHelper.buryExposeEvent(creativeBean, extra)
    }

    override fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val list = adSourcesBean?.creative ?: return
        val position = list.indexOf(creativeBean)
        // Unlike reportClick, a bean missing from the list (index -1) is not reported.
        if (position in 0 until list.size) {
            onAdExposed(extend.isRealTime, position, extend.busInfo)
        }
    }

    override fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        HBHelloReport.reportFeedbackClick(0, creativeBean, extend)
    }

    override fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val position = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        // 填充埋点数据
        getAdCreativeBean(position)
        HBHelloReport.reportExposeWithBusInfo(creativeBean, extend)
    }

    override fun reportException(
        creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams,
    ) {
        // Only busInfo from extend is forwarded; the creative itself does not appear in the
        // exception payload.
        onAdException(code, msg, extend.busInfo)
    }

    /** 广告点击，上报点击并回调点击监听器 */
    open fun onAdClicked(view: View, position: Int = 0, url: Any? = null) {
        // An invalid position skips both the report and the listener.
        val realBean = getAdCreativeBean(position) ?: return
        // A non-empty String url replaces the creative's link before reporting, so the report and
        // listener see the overriding link.
        if (url != null && url is String && url.isNotEmpty()) {
            realBean.link = url
        }
        // Whether jumpConfig is set decides which branch exportClickV2 takes.
        val clickInfo = ClickInfo.Builder()
            .setJumpConfig(realBean.ext?.jumpConfig)
            .build()
        exportClickV2(context, realBean, clickInfo)
        // The listener is notified after the click has been reported.
        adClickListener?.onAdClicked(view, position, realBean)
    }

    /**
     * 设置广告位ID标记，子类实现
     */
    abstract fun setAdUnitIdTag(adUnitId: String?)

    // ----------    原生回调监听  -----------

    override fun onCallNative(params: Map<String, Any>) {
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        onAdException(errorCode, message, extra)
    }

    override fun onTemplateDataChanged(creativeBean: HBAdCreativeBean) {
        val cList = adSourcesBean?.creative
        // Only a mutable, non-empty list can be updated in place; a read-only or empty list leaves
        // the data unchanged and sends no notification.
        if (cList !is MutableList<HBAdCreativeBean> || cList.isEmpty()) {
            return
        }
        try {
            var isChange = false
            for (i in 0..cList.size.minus(1)) {
                // A creative matches on both id and templateGuid; only the first match is
                // replaced, and the listener is told once with the whole source.
                if (cList[i].id == creativeBean.id && cList[i].templateGuid == creativeBean.templateGuid) {
                    cList[i] = creativeBean
                    isChange = true
                    break
                }
            }
            if (isChange) {
                mOnAdDataChangedListener?.onAdDataChanged(adSourcesBean!!)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onTemplateLoadSuccess(template: ITemplate) {
    }

    override fun onTemplateInnerClick(url: String) {
        logd("onTemplateInnerClick >> $url")
    }

    /**
     * A null message falls back to a fixed template-binding-failure text before being reported.
     */
    override fun onTemplateLoadFailed(code: Int, message: String?, extra: java.util.HashMap<String, String>?) {
        onAdException(code, message ?: "模版数据绑定失败!", extra)
    }

    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        logd("onTemplateCloseAdClick")
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
    }

    // ----------- getter setter

    /**
     * internal修饰符仅用在此库内部处调用
     */
    internal fun getAdsHBContainerManager(): HBContainerManager {
        return hbContainerManager
    }

    /**
     * 获取资源监控
     */
    fun getHbContainerManager(): HBContainerManager {
        return hbContainerManager
    }

    /**
     * 获取广告源数据
     */
    val adSourceBean: HBAdSourcesBean?
        get() = adSourcesBean

    /**
     * 设置广告点击监听
     *
     * @param clickListener
     */
    fun setOnAdClickListener(clickListener: AdClickListener?) {
        adClickListener = clickListener
    }

    /**
     * 设置广告数据回调
     *
     * @param listener
     */
    fun setOnAdDataChangedListener(listener: IOnAdDataChangedListener) {
        this.mOnAdDataChangedListener = listener
    }

    /*** Lifecycle的执行，由Lifecycle中注册*/
    open fun onResume() {
        try {
            // Errors from the container manager are printed so that lifecycle dispatch is not
            // broken.
            hbContainerManager.onResume()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /*** Lifecycle的执行，由Lifecycle中注册*/
    open fun onPause() {
    }

    /*** Lifecycle的执行，由Lifecycle中注册*/
    open fun onStop() {
    }

    // 视图销毁时执行
    open fun onDestroy() {
        // 对Ad的缓存数据清理
        try {
            // Releases the container manager first; an exception here skips the child release,
            // because both are in the same try.
            hbContainerManager.release()

            // 当前广告源释放
            if (ABTest.useOptimize(context)) {
                // Only the first child is released, and only when the optimize test is on and that
                // child implements IReleasable.
                getChildAt(0)?.apply {
                    if (this is IReleasable) {
                        release()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs outside the try, so the observer is removed even if releasing fails. Overrides must
        // call super to keep this step.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    companion object {
        /**
         * 上报广告点击
         *
         * @param context      上下文
         * @param creativeBean 广告数据
         */
        @Deprecated("建议使用 exportClickV2 替换，因为其中会有 deeplink 的判断逻辑")
        fun exportClick(context: Context, creativeBean: HBAdCreativeBean) {
            // Every click gets a fresh _liveUUID before any report uses the bean.
            creativeBean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClicked(context, creativeBean)
            // Without a tracker, only the HBReporterManager click report is sent.
            val tracker = creativeBean.tracker ?: return

            AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                tracker.pageId,
                tracker.moduleId,
                tracker.transformMap()
            )
        }

        /**
         * 广告点击埋点升级
         * @param context
         * @param creativeBean
         */
        fun exportClickV2(
            context: Context,
            creativeBean: HBAdCreativeBean,
            clickInfo: ClickInfo?,
        ) {
            creativeBean._liveUUID = AppUtils.generateUUID()
            val linkType = creativeBean.ext?.linkType

            // 无跳转配置或跳转类型为 activity / jump 时走普通点击上报
            if (clickInfo?.jumpConfig == null || linkType == null || linkType == "activity" || linkType == "jump") {
                exportClick(context, creativeBean)
                return
            }

            // The jump is performed here. On failure, an apm error event with the result's code
            // and message is sent instead of the click report.
            val jumpResult = HBAdsJumpHelper().gotoJump(context, creativeBean)
            if (!jumpResult.hasSuccess()) {
                // 跳转失败上报apm错误日志
                val extend = HashMap<String, String>()
                extend["code"] = jumpResult.code.toString()
                extend["msg"] = jumpResult.message
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent(
                    "apmError_deeplink_ad",
                    "platform",
                    extend
                )
            } else {
                // 跳转成功上报点击
                val extend = HashMap<String, String>()
                // busInfo is merged first and the tracker map second, so tracker keys win when
                // both hold the same key.
                val trackerMap = creativeBean.tracker?.transformMap()
                clickInfo.busInfo?.apply {
                    if (this.isNotEmpty()) {
                        extend.putAll(this)
                    }
                }
                if (!trackerMap.isNullOrEmpty()) {
                    extend.putAll(trackerMap)
                }
                HBReporterManager.reportClickedWithBusInfo(
                    context,
                    creativeBean,
                    ExtendParams().apply {
                        busInfo = extend
                    }
                )
            }
            // Sent after either jump outcome whenever a tracker exists, so a failed jump still
            // produces the UBT click event.
            val tracker = creativeBean.tracker ?: return

            AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                tracker.pageId,
                tracker.moduleId,
                tracker.transformMap()
            )
        }

        /**
         * desc 广告中有多点击事件，强制上报
         *
         * @param context      上下文
         * @param creativeBean 广告数据
         * @param extend       扩展参数
         */
        fun exportClickWithBusInfo(
            context: Context,
            creativeBean: HBAdCreativeBean,
            extend: ExtendParams,
        ) {
            creativeBean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClickedWithBusInfo(context, creativeBean, extend)

            val tracker = creativeBean.tracker ?: return
            // busInfo is merged into the tracker map, so here busInfo keys override tracker keys,
            // the reverse of the precedence in exportClickV2.
            val trackerMap = tracker.transformMap()
            extend.busInfo?.apply {
                if (this.isNotEmpty()) {
                    trackerMap.putAll(this)
                }
            }
            AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                tracker.pageId,
                tracker.moduleId,
                trackerMap
            )
        }
    }
}
