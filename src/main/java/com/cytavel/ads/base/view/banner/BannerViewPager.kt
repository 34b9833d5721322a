package com.cytavel.ads.base.view.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * The creatives of an ad unit as pages, each drawn by its template. It turns the pages by itself
 * when auto play is on, reports each selected page and each tap, and moves its indicator.
 */
class BannerViewPager(context: Context) : RatioFrameLayout(context) {

    interface OnBannerPageChangeListener {
        fun onCellClick(view: View, index: Int, url: Any?)

        fun onPageSelected(position: Int, extra: Map<String, String>?)
    }

    private val viewPager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private val pages = ArrayList<HBAdCreativeBean>()
    private var creator: TemplateHolderCreator? = null
    private var parentContainer: BaseAdView? = null
    private var adSourcesBean: HBAdSourcesBean? = null
    private var modifier: IOnTemplateModifier? = null
    private var pageChangeListener: OnBannerPageChangeListener? = null
    private var templateClickListener: IOnTemplateClickListener? = null
    private var indicator: Indicator? = null
    private var roundHelper: HBItemRoudHelper? = null
    private var autoPlay = false
    private var turningTime = DEFAULT_TURNING_TIME
    private var orientation = RecyclerView.HORIZONTAL
    private var scrollParent: ViewGroup? = null
    private var downX = 0f
    private var downY = 0f

    val holderCreator: TemplateHolderCreator?
        get() = creator

    private val turning = object : Runnable {
        override fun run() {
            if (!autoPlay || pages.size < 2) return
            viewPager.currentItem = (viewPager.currentItem + 1) % pages.size
            handler.postDelayed(this, turningTime)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun getItemPosition(obj: Any): Int = POSITION_NONE

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = createPage(container, position)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(position)
                pageChangeListener?.onPageSelected(position, null)
            }
        })
    }

    private fun createPage(container: ViewGroup, position: Int): View {
        val creative = pages[position]
        val template = creator?.createTemplateWithListener(context, position, creative, null, null)?.template
        template?.setItemRoundCorner(roundHelper)
        var view: View = template?.getView() ?: View(context)
        modifier?.let { view = it.onModifier(creative, container, view) }
        view.setOnClickListener { pageChangeListener?.onCellClick(it, position, creative.link) }
        return view
    }

    fun setParentContainer(parent: BaseAdView) {
        parentContainer = parent
    }

    fun setAdSourceBean(bean: HBAdSourcesBean?) {
        adSourcesBean = bean
    }

    fun setHolderCreator(creator: TemplateHolderCreator?) {
        this.creator = creator
        creator?.setOnTemplateClickListener(templateClickListener)
    }

    fun setOnTemplateModifier(modifier: IOnTemplateModifier?) {
        this.modifier = modifier
    }

    fun setBannerPageChangeListener(listener: OnBannerPageChangeListener?) {
        pageChangeListener = listener
    }

    fun setOnTemplateClickListener(listener: IOnTemplateClickListener?) {
        templateClickListener = listener
        creator?.setOnTemplateClickListener(listener)
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        roundHelper = helper
    }

    /** The indicator is placed at the bottom centre of the banner. */
    fun setIndicator(indicator: Indicator?) {
        this.indicator?.getView()?.let { removeView(it) }
        this.indicator = indicator
        indicator ?: return
        val view = indicator.getView()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        indicator.initIndicatorCount(pages.size)
    }

    /** Seconds between two pages; 0 or less keeps the default. */
    fun setAutoTurningTime(seconds: Int) {
        turningTime = if (seconds > 0) seconds * 1000L else DEFAULT_TURNING_TIME
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        if (!autoPlay) stopTurning()
    }

    /** The banner keeps the width:height of the ad unit. */
    fun setItemRatio(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            ratio = width.toFloat() / height
            requestLayout()
        }
    }

    fun setPages(list: List<HBAdCreativeBean>) {
        creator?.release()
        pages.clear()
        pages.addAll(list)
        val wasFirst = viewPager.currentItem == 0
        viewPager.adapter?.notifyDataSetChanged()
        indicator?.initIndicatorCount(pages.size)
        if (pages.isNotEmpty()) {
            viewPager.setCurrentItem(0, false)
            if (wasFirst) pageChangeListener?.onPageSelected(0, null)
        }
    }

    fun getPages(): List<HBAdCreativeBean> = pages

    /** The direction whose drags this banner keeps from the scrolling parent. */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun setParentRecycleView(recyclerView: RecyclerView) {
        scrollParent = recyclerView
    }

    fun setParentScrollView(nestedScrollView: NestedScrollView) {
        scrollParent = nestedScrollView
    }

    /**
     * A drag mostly along the banner's orientation is kept from the scrolling parent; any other
     * drag is left to it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        scrollParent?.let { parent ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = Math.abs(ev.x - downX)
                    val dy = Math.abs(ev.y - downY)
                    val along = if (orientation == RecyclerView.HORIZONTAL) dx >= dy else dy >= dx
                    parent.requestDisallowInterceptTouchEvent(along)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun getCurrentItem(): Int = viewPager.currentItem

    fun startTurning() {
        stopTurning()
        if (autoPlay && pages.size > 1) handler.postDelayed(turning, turningTime)
    }

    fun stopTurning() {
        handler.removeCallbacks(turning)
    }

    override fun onDetachedFromWindow() {
        stopTurning()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_TURNING_TIME = 3000L
    }
}
