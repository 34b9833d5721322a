/*
 * Shows a carousel ad slot. A BannerViewPager built by the container manager is added as this
 * view's only child during construction, and the bound view model's ad answers feed it.
 * loadAdFormTactics asks the view model for ads. The observer keeps only answers whose impid
 * equals this view's tag, and the container manager verifies each one. A verified answer goes to
 * refreshData, which stores it and redraws the pager; a rejected one goes to loadFail. The setters
 * forward to the pager and return this for chaining, and one listener receives load, failure and
 * click callbacks.
 */
package com.cytavel.ads.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IntDef
import androidx.annotation.RestrictTo
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 描述：广告轮播图
 */
@Deprecated(message = "", replaceWith = ReplaceWith("HBContainerAdView"))
class HBBannerAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {
    /**
     * Values accepted through the Orientation annotation and passed unchanged to the pager by
     * setOrientation.
     */
    companion object {
        const val HORIZONTAL = 0//水平
        const val VERTICAL = 1//垂直
    }

    private var viewPager: BannerViewPager? = null//轮播图管理器
    /**
     * Built from the same attributes as this view and handed to the pager in initViewPager.
     */
    private val hbItemRoudHelper: HBItemRoudHelper = HBItemRoudHelper(context, attrs)

    /**
     * 轮播布局
     *
     * 0:水平
     * 1:垂直
     */
    @IntDef(value = [HORIZONTAL, VERTICAL])
    @Retention(AnnotationRetention.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    annotation class Orientation

    /**
     * Must already be bound when the init block runs, because initObserver reads it there; an
     * unbound lateinit property throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    internal lateinit var viewModel: HBBannerAdViewModel

    //外部事件监听器
    private var adBannerEventListener: OnAdBannerEventListener? = null

    /**
     * The pager is created before the observer is attached, so an answer that arrives at once
     * already has a pager to draw into.
     */
    init {
        initViewPager()
        initObserver()
    }

    /**
     * 监听从AdSDK返回的广告数据
     */
    private fun initObserver() {
        viewModel.adsSourcesBean.observe(lifecycleOwner) {
            // Answers for other ad unit ids are ignored, so nothing shows until setAdUnitIdTag has
            // set a tag equal to the answer's impid.
            if (tag != it.impid) {
                return@observe
            }
            // The third-party loader is set up for every matching answer before verification,
            // including answers that then fail it.
            hbContainerManager.initThirdAdLoaderManager(this@HBBannerAdView,it)
            //校验广告是否正常
            hbContainerManager.verifyData(it, {
                refreshData(it)
            }, { code, message ->
                loadFail(code, message)
            })
        }
    }

    /**
     * 初始化AdBannerViewPager
     */
    private fun initViewPager() {
        //如果viewPager已经被初始化了，先从父布局移除
        if (viewPager != null && this == viewPager?.parent) {
            removeView(viewPager)
            viewPager = null
        }

        // The cast throws ClassCastException if the manager returns another view type for slot
        // type 1; the result is added below with full width and wrapped height.
        viewPager = hbContainerManager.initView(this, 1) as BannerViewPager
        //viewPager的唯一父布局
        viewPager?.setParentContainer(this)
        //设置圆角属性
        viewPager?.setItemRoundCorner(hbItemRoudHelper)

        //把viewPager添加到当前布局中
        addView(viewPager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 实现AdSDK请求回广告数据后，刷新UI
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean?) {
        // The answer is stored on the base view before the pager is redrawn; a null answer, sent
        // by onExceptionListener, is passed to both.
        setAdSourcesBean(adSourcesBean)
        viewPager?.let {
            hbContainerManager.refreshUI(it, adSourcesBean)
        }
        // A verified answer is on screen: the page may show the slot (as the container view tells).
        if (adSourcesBean != null) adBannerEventListener?.onAdLoaded()
    }

    /**
     *  设置广告位ID
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        // The observer compares this tag with each answer's impid.
        this.tag = adUnitId
    }

    /**
     * 是否有缓存广告
     */
    fun hasCache(adUnitId: String?): Boolean {
        return viewModel.hasCache(adUnitId)
    }

    /**
     * 加载所有的广告源
     */
    override fun loadAdFormTactics(tactics: Tactics, data: Any?) {
        // Only starts the request; results come back through the observer set up in initObserver.
        viewModel.loadAd(adUnitId, data, tactics, this)
    }

    /**
     * 加载所有的广告源
     */
    override fun loadAdFormTactics(tactics: Tactics, data: Any?, partnerData: HBAdSourcesBean?) {
        // Same request as the overload above, also passing the partner data to the view model.
        viewModel.loadAd(adUnitId, data, tactics, this, partnerData)
    }

    /**
     *  请求失败
     */
    fun loadFail(errorCode: Int, errorMsg: String?) {
        // Called when verification rejects an answer; only the listener is told, and the pager
        // keeps what it showed.
        adBannerEventListener?.onAdFailedToLoad(errorCode, errorMsg)
    }

    /**
     * 异常回调
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        //异常行为
        if (errorCode == 1){
            // Error code 1 empties the slot first, and onAdLoaded is not fired because the answer
            // is null; any other code leaves the current ads shown.
            refreshData(null)
        }
        // The listener hears the failure before the base class handles it.
        adBannerEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * 设置自定义模板
     * @param templateId 自定义模板ID
     * @param template 模板class
     */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBBannerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        // Returns this so the call can be chained with the other setters.
        return this
    }

    /**
     * 设置轮播图Indicator样式
     */
    fun setIndicator(indicator: Indicator?): HBBannerAdView {
        // Like the other pager setters, this is skipped with no effect while viewPager is null.
        viewPager?.setIndicator(indicator)
        return this
    }

    /**
     *  设置外部事件监听器
     */
    fun setOnAdEventListener(listener: OnAdBannerEventListener?): HBBannerAdView {
        adBannerEventListener = listener
        // The same object serves as both event and click listener, since OnAdBannerEventListener
        // implements AdClickListener; null is forwarded to both.
        setOnAdClickListener(listener)
        return this
    }

    /**
     * 设置轮播图布局
     */
    fun setOrientation(@Orientation orientation: Int): HBBannerAdView {
        viewPager?.setOrientation(orientation)
        return this
    }

    /**
     * 设置RecyclerView滑动冲突
     */
    fun setParentRecycleView(recyclerView: RecyclerView): HBBannerAdView {
        viewPager?.setParentRecycleView(recyclerView)
        return this
    }

    /**
     * 设置ScrollView滑动冲突
     */
    fun setParentScrollView(nestedScrollView: NestedScrollView): HBBannerAdView {
        viewPager?.setParentScrollView(nestedScrollView)
        return this
    }


    /**
     * 广告轮播图viewModel
     */
    class HBBannerAdViewModel : HBAdViewModel()

    /**
     * 外部点击事件监听器
     */
    open class OnAdBannerEventListener : OnAdEventListener(), AdClickListener {
        /**
         * Empty, so a subclass overrides only the click overload it needs.
         */
        @Deprecated(message = "", replaceWith = ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        }

        /**
         * 点击回调
         * @param view 点击的view
         * @param position 对应的index
         * @param creative 对应的数据
         */
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}
    }
}
