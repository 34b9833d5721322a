/*
 * A FrameLayout ad container that asks its bound view model to load ad sources, builds one child
 * view through hbContainerManager according to the slot type, and reports load, failure, close and
 * interaction events to an optional listener. A load starts in loadAdFormTactics. The view model's
 * LiveData then delivers an HBAdSourcesBean to observer, which drops beans whose impid differs
 * from this view's tag and runs preload pretreatment. After that, refreshContainerView attaches
 * the child, applies clipping and corner rounding, verifies the data and refreshes the UI. The
 * observer is registered in init and must be removed through release.
 */
package com.cytavel.ads.widget.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import cn.com.zrent.app.R
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.visible
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.provider.ItemRoudMethodInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel

/**
 * All ItemRoudMethodInterface radius setters delegate to hbItemRoudHelper, which refreshView hands
 * to the current container view.
 */
class HBContainerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ItemRoudMethodInterface {

    /**
     * Every callback here has an empty body, so a subclass overrides only what it needs;
     * onAdsItemClosed and onCallNative are extra hooks that this container calls itself.
     */
    open class OnHBContainerAdViewEventListener : OnAdEventListener(),
        AdClickListener, AdInteractiveListener {
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        }

        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        open fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {
        }

        override fun onAdInnerClick(url: String) {
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
        }

        open fun onCallNative(params: Map<String, Any>) {
        }
    }

    /**
     * The base class handles the native call first, and only then does the listener see the same
     * params.
     */
    override fun onCallNative(params: Map<String, Any>) {
        super.onCallNative(params)
        adHBContainerAdViewEventListener?.onCallNative(params)
    }

    class HBContainerAdViewModel : HBAdViewModel()

    var clipConfig: ClipConfig? = null
    var indicatorConfig: IndicatorConfig? = null

    private var adHBContainerAdViewEventListener: OnHBContainerAdViewEventListener? = null
    private var containerView: View? = null


    /**
     * The init block reads this property, so it must already be assigned when init runs; otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    internal lateinit var viewModel: HBContainerAdViewModel

    /**
     * This is created lazily on the first accepted emission and wraps the same hbContainerManager
     * that the rest of the view uses.
     */
    internal val hbPreloadManager by lazy {
        HBPreloadManager(hbContainerManager)
    }

    /**
     * This is built from the constructor attrs, and the same instance is reapplied to each new
     * container view at the end of refreshView.
     */
    private val hbItemRoudHelper = HBItemRoudHelper(context, attrs)

    //加载成功
    private val observer: Observer<HBAdSourcesBean> by lazy {
        // The lazy delegate yields one Observer instance, so the removeObserver call in release
        // matches the instance registered in init.
        Observer {
            if (tag != it.impid) return@Observer//过滤点额外加载
            // On success it refreshes with refreshCloseView false, so an already attached matching
            // child is kept; on failure the code and message go through onExceptionListener.
            hbPreloadManager.pretreatmentDataWithCallback(
                this, it, { adapter ->
                    refreshContainerView(it, false)
                }) { code, message ->
                onExceptionListener(code, message)
            }
        }
    }

    init {
        // The observation is tied to lifecycleOwner, so delivery follows that owner's lifecycle as
        // well as release.
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }

    /**
     * A null bean does nothing. The third-party loader is initialised before the view is built,
     * and the view is built before verifyData. This order matters because refreshData needs
     * containerView to exist for refreshUI. onAdLoaded fires only after verification passes, and
     * exceptions from the listener are printed rather than propagated.
     */
    internal fun refreshContainerView(
        hbAdSourcesBean: HBAdSourcesBean?,
        refreshCloseView: Boolean
    ) {
        hbAdSourcesBean ?: return
        //初始化三方数据加载器（用于上报）
        hbContainerManager.initThirdAdLoaderManager(this, hbAdSourcesBean)
        val slotType = hbAdSourcesBean.ext?.slotType
        refreshView(slotType, hbAdSourcesBean, refreshCloseView)
        hbContainerManager.verifyData(hbAdSourcesBean, {
            refreshData(it)
            try {
                adHBContainerAdViewEventListener?.onAdLoaded()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }) { code, message ->
            onExceptionListener(code, message)
        }
    }

    /**
     * The bean is stored before the UI refresh, so onTouchEvent and refreshCloseView read the
     * latest one; if there is no container view, only the bean is stored.
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean) {
        setAdSourcesBean(adSourcesBean)
        containerView?.let {
            hbContainerManager.refreshUI(it, adSourcesBean)
        }
    }

    /**
     * There are three cases. With no children, the cached or newly created view is added. If the
     * first child is a different view, or refreshCloseView is true, a new view is created and
     * replaces all children. Otherwise the attached child stays. For example,
     * refreshCloseView(config) passes true, so even an unchanged child is rebuilt and clipped
     * again with the new clipConfig. Corner rounding is reapplied in every case.
     */
    private fun refreshView(
        slotType: Int?,
        hbAdSourcesBean: HBAdSourcesBean?,
        refreshCloseView: Boolean
    ) {
        if (containerView == null) {
            containerView = hbContainerManager.initView(this, slotType)
        }
        if (childCount == 0) {
            visible(this)
            // The child fills the width and wraps its content height.
            this.addView(containerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            hbContainerManager.setClipView(
                this, hbAdSourcesBean,
                containerView, clipConfig
            )
        } else if (getChildAt(0) != containerView || refreshCloseView) {
            containerView = hbContainerManager.initView(this, slotType)
            visible(this)
            this.removeAllViews()
            this.addView(containerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            hbContainerManager.setClipView(
                this, hbAdSourcesBean,
                containerView, clipConfig
            )

        }
        setItemRoundCorner(hbItemRoudHelper)
    }

    /**
     * 检查广告位是否有缓存
     */
    fun hasCache(adUnitId: String?): Boolean {
        return viewModel.hasCache(adUnitId)
    }

    /**
     * 是否启用广告尺寸
     */
    fun hasEnableAdsSize(): Boolean {
        return hbContainerManager.hasEnableAdsSize()
    }

    override fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
    ) {
        viewModel.loadAd(adUnitId, any, tactics = tactics, view = this)
    }

    /**
     * This overload differs from the one above only in forwarding partnerData to the view model.
     */
    override fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?,
    ) {
        viewModel.loadAd(adUnitId, any, tactics, this, partnerData)
    }

    /**
     * Only the listener is notified here; unlike onExceptionListener, this neither clears the
     * views nor calls the base handler.
     */
    fun loadFail(errorCode: Int, message: String?) {
        adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
    }

    /**
     * Error code 1 removes every child before reporting. The listener is called inside try, so an
     * exception it throws cannot stop the base handler from running; extra reaches only the base
     * handler.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        if(errorCode == 1) {
            this.removeAllViews()
        }
        try {
            adHBContainerAdViewEventListener?.onAdFailedToLoad(errorCode, message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adapter)
        adHBContainerAdViewEventListener?.onAdInteractiveResult(adapter)
    }


    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        super.onTemplateCloseAdClick(adapter)
        // Exceptions from the listener's close handler are logged.
        try {
            adHBContainerAdViewEventListener?.onAdsItemClosed(adapter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The event is left unconsumed (false) unless the manager reports that container feedback is
     * shown and the icon is not internal to the container. In that state a touch over a visible
     * child is redirected to that child, and otherwise the default FrameLayout handling applies.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (hbContainerManager.isShowContainerFeedback(adSourcesBean, clipConfig)) {
                val clipConfig = clipConfig
                if (clipConfig != null && clipConfig.isIconInternalContainer) {
                    return false
                }
                val childTouch = checkChildTouch(event.rawX, event.rawY)
                if (childTouch != null) {
                    // The event is moved to the child's centre in the child's own coordinates; for
                    // a 300×100 child the child receives (150, 50), wherever the finger actually
                    // was.
                    event.setLocation(
                        (childTouch.width / 2).toFloat(), (childTouch.height / 2).toFloat()
                    )
                    return childTouch.dispatchTouchEvent(event)
                }
                return super.onTouchEvent(event)
            }
        }
        return false
    }


    /**
     * Children are scanned in index order, and the first visible one whose on-screen bounds
     * contain the raw point is returned. The method returns null when there are no children, when
     * no child matches, or when an exception is thrown.
     */
    private fun checkChildTouch(x: Float, y: Float): View? {
        try {
            val childCount = childCount
            val location = IntArray(2)
            if (childCount > 0) {
                var i = 0
                while (true) {
                    val childAt = getChildAt(i)
                    if (childAt.visibility == View.VISIBLE) {
                        childAt.getLocationOnScreen(location)
                        if (x >= location[0] && y > location[1] && x <= location[0] + childAt.width && y <= location[1] + childAt.height) {
                            return childAt
                        }
                    }
                    if (++i >= childCount) {
                        return null
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun refreshCloseView(clipConfig: ClipConfig?) {
        val adSourcesBean = adSourcesBean ?: return
        // The config is stored even when one of the checks below returns early, so a later refresh
        // or touch check uses it.
        this.clipConfig = clipConfig
        if (tag != adSourcesBean.impid) return//过滤点额外加载
        if (!hbContainerManager.isShowContainerFeedback(adSourcesBean, clipConfig)) return
        // Passing true forces refreshView to rebuild the child and clip it with the new config.
        refreshContainerView(adSourcesBean, true)
    }

    /**
     * Call this when the view is discarded; removing the observer stops further view-model
     * emissions from reaching this view.
     */
    fun release() {
        onDestroy()
        viewModel.adsSourcesBean.removeObserver(observer)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        // The tag holds the ad unit id, and both observer and refreshCloseView compare it against
        // each bean's impid.
        tag = adUnitId
    }


    /**
     * The template is registered on the manager, and the view is returned for chaining.
     */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBContainerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    fun setEnableAdsSize(hasEnable: Boolean) {
        hbContainerManager.setEnableAdsSize(hasEnable)
    }

    /**
     * The same listener also becomes the base click listener, so passing null clears both.
     */
    fun setOnAdEventListener(containerAdListener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        this.adHBContainerAdViewEventListener = containerAdListener
        setOnAdClickListener(containerAdListener)
        return this
    }

    /**
     * Like the other radius setters below, this only updates the helper; setItemRoundCorner passes
     * the helper to the container view during refreshView.
     */
    override fun setItemRadius(radiusDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusDp)
    }

    override fun setItemRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        hbItemRoudHelper.setItemRadius(radiusTopLeftDp, radiusTopRightDp, radiusBottomLeftDp, radiusBottomRightDp)
    }

    override fun setItemRadiusTopLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopLeft(radiusDp)
    }

    override fun setItemRadiusTopRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTopRight(radiusDp)
    }

    override fun setItemRadiusBottomLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomLeft(radiusDp)
    }

    override fun setItemRadiusBottomRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottomRight(radiusDp)
    }

    override fun setItemRadiusLeft(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusLeft(radiusDp)
    }

    override fun setItemRadiusRight(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusRight(radiusDp)
    }

    override fun setItemRadiusTop(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusTop(radiusDp)
    }

    override fun setItemRadiusBottom(radiusDp: Float) {
        hbItemRoudHelper.setItemRadiusBottom(radiusDp)
    }

    override fun setItemStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbItemRoudHelper.setItemStrokeWidthColor(width, radius, color)
    }

    /**
     * Only a GridLayoutView, BannerViewPager or AdsRecyclerView child receives the helper; any
     * other child type, or a null container, is left unchanged.
     */
    fun setItemRoundCorner(itemHBItemRoudHelper: HBItemRoudHelper): HBContainerAdView {
        if (containerView is GridLayoutView) {
            (containerView as GridLayoutView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is BannerViewPager) {
            (containerView as BannerViewPager).setItemRoundCorner(itemHBItemRoudHelper)
        }
        if (containerView is AdsRecyclerView) {
            (containerView as AdsRecyclerView).setItemRoundCorner(itemHBItemRoudHelper)
        }
        return this
    }

    class IndicatorConfig(context: Context) {
        /**
         * This default is resolved from the context when the config is constructed.
         */
        var unSelectedIndicatorColor =
            ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a)
        var selectedIndicatorColor = Color.WHITE
        var type: IndicatorType = IndicatorType.TYPE_BAR
        var bottomMargin = 8f
        var horizontalSpace = 10f
        var indicatorVisible = true
    }

    enum class IndicatorType {
        TYPE_CIRCLE, TYPE_BAR
    }

    /**
     * The clip settings are read by setClipView and isShowContainerFeedback.
     * isIconInternalContainer set to true makes onTouchEvent return false.
     */
    class ClipConfig {
        var mainShaftMargin: Int = 0
        var sideShaftMargin: Int = 0
        var sideCenter: Boolean = false
        /**
         * Width and height are converted from 30 dp to pixels once, when the object is created.
         */
        var height: Int = 30.getDp2px()
        var width: Int = 30.getDp2px()
        var gravity: Int = Gravity.START
        var isIconInternalContainer: Boolean = false
        var closeResource: Int = R.mipmap.ad_icon_feedback_close
    }
}
