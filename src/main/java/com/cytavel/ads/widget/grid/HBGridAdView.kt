/*
 * Shows ads in a grid slot. A GridLayoutView made by the container manager for SLOT_TYPE_GRID is
 * added as this view's only child during construction and redrawn with each verified answer.
 * loadAdFormTactics asks the view model for ads. The observer keeps answers whose impid equals
 * this view's tag, and verifyData routes them to refreshData or loadFail. No third-party loader is
 * set up and success is not reported, so the listener hears only failures and clicks.
 */
package com.cytavel.ads.widget.grid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBContainerManager
import java.util.HashMap

/**
 * 描述：格子布局广告View
 */
@Deprecated(message = "", replaceWith = ReplaceWith("HBContainerAdView"))
class HBGridAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {
    private var gridLayout: GridLayoutView? = null //格子布局容器
    private val hbItemRoudHelper: HBItemRoudHelper = HBItemRoudHelper(context, attrs)

    /**
     * Must be bound before the init block runs, because initObserver reads it there; an unbound
     * lateinit property throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    internal lateinit var viewModel: HBGridAdViewModel //数据控制中心

    //外部点击事件监听器
    private var adGridEventListener: OnAdGridEventListener? = null

    /**
     * The grid is created before the observer is attached, so an early answer already has a layout
     * to draw into.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * 监听从AdSDK返回的广告数据
     */
    private fun initObserver() {
        viewModel.adsSourcesBean.observe(lifecycleOwner) {
            // Answers whose impid differs from the tag set by setAdUnitIdTag are ignored, so
            // nothing shows until the tag matches.
            if (tag != it.impid) {
                return@observe
            }
            //校验广告是否正常
            hbContainerManager.verifyData(it, {
                refreshData(it)
            }, { code, message ->
                loadFail(code, message)
            })
        }
    }

    /**
     * 初始化adGrid
     */
    private fun initView() {
        //如果gridAd已经被初始化了，先从父布局移除
        if (gridLayout != null && this == gridLayout?.parent) {
            // Skipped during construction, because gridLayout is still null when the init block
            // runs.
            removeView(gridLayout)
            gridLayout = null
        }

        //gridLayout的唯一父布局
        gridLayout = hbContainerManager.initView(this, HBContainerManager.SLOT_TYPE_GRID) as GridLayoutView
        gridLayout?.setParentContainer(this)

        //设置圆角属性
        gridLayout?.setItemRoundCorner(hbItemRoudHelper)

        //把gridLayout添加到当前布局中
        addView(gridLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 实现AdSDK请求回广告数据后，刷新UI
     */
    private fun refreshData(adSourcesBean: HBAdSourcesBean?) {
        // Stores the answer before redrawing; onExceptionListener passes null to both.
        setAdSourcesBean(adSourcesBean)
        gridLayout?.let {
            hbContainerManager.refreshUI(it, adSourcesBean)
        }
    }

    /**
     *  设置广告位ID
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        // The observer compares this tag with each answer's impid.
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, data: Any?, partnerData: HBAdSourcesBean?) {

    }

    /**
     * 加载所有的广告源
     */
    override fun loadAdFormTactics(tactics: Tactics, data: Any?) {
        // Only starts the request; results arrive through the observer registered in initObserver.
        viewModel.loadAd(adUnitId, data, tactics, this)
    }

    /**
     *  加载失败
     */
    fun loadFail(errorCode: Int, errorMsg: String?) {
        // Only the listener is told; the grid keeps whatever it showed before.
        adGridEventListener?.onAdFailedToLoad(errorCode, errorMsg)
    }

    /**
     * 异常回调
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        //异常行为
        if (errorCode == 1){
            // Error code 1 empties the grid first; any other code leaves the current ads in place.
            refreshData(null)
        }
        // The listener is notified before the base class handles the exception.
        adGridEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * 设置自定义模板
     * @param templateId 自定义模板ID
     * @param template 模板class
     */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBGridAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        // Returns this so setup calls can be chained.
        return this
    }

    /**
     *  设置外部广告事件监听器
     */
    fun setOnAdEventListener(listener: OnAdGridEventListener?): HBGridAdView {
        adGridEventListener = listener
        // The same object serves as both event and click listener, since OnAdGridEventListener
        // implements AdClickListener; null is forwarded to both.
        setOnAdClickListener(listener)
        return this
    }

    /**
     * 广告格子viewModel
     */
    class HBGridAdViewModel : HBAdViewModel()

    /**
     * 外部点击事件监听器
     */
    open class OnAdGridEventListener : OnAdEventListener(), AdClickListener {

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
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }
    }
}
