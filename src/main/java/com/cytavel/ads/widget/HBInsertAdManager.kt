/*
 * Builds a carousel of ad creatives for an insert ad and can place it inside a dialog. initView
 * makes a TemplateHolderCreator wired to the BaseAdView's listeners, then a BannerViewPager that
 * uses it, with this manager as its template modifier. creativeDialog takes such a child view,
 * scales it to the screen width, puts it in an inflated dialog layout, styles the indicator and
 * pushes the ad source data into the pager. onModifier wraps each page view in a centred
 * FrameLayout of the scaled size. The stored holder creator is what onResume and release forward
 * to.
 */
package com.cytavel.ads.widget

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioLinearLayout
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.IOnTemplateModifier
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog2
import com.cytavel.hellobikeatlas.R

class HBInsertAdManager : IOnTemplateModifier {

    /**
     * Assigned only by initView, so onResume and release do nothing before initView runs.
     */
    private var holderCreator: TemplateHolderCreator? = null

    /**
     * Created lazily and shared by every holder creator this instance builds.
     */
    val templateManager: HBAdTemplateManager by lazy { HBAdTemplateManager() }

    /**
     * A BannerViewPager child gets a styled indicator with the selected bar wider (12 versus 8).
     * Any other child hides the indicator.
     */
    private fun configIndicator(child: View, indicatorView: IndicatorView) {
        if (child is BannerViewPager) {
            indicatorView
                    .setIndicatorColor(Color.parseColor("#66FFFFFF"))
                    .setIndicatorSelectorColor(Color.parseColor("#FFFFFF"))
                    .setIndicatorStyle(5)
                    .setIndicatorRadius(2f)
                    .setIndicatorSelectedRadius(2f)
                    .setIndicatorSpacing(8f)
                    .setIndicatorLineWidth(8f)
                    .setIndicatorSelectedLineWidth(12f)
            child.setIndicator(indicatorView)
        } else {
            indicatorView.gone()
        }
    }

    /**
     * The ext settings are applied before setPages, so timing and item ratio are already set when
     * pages load. A null list leaves the pages unchanged and does not start turning.
     */
    private fun refreshBanner(viewPager: BannerViewPager, list: List<HBAdCreativeBean>?, adSourcesExtBean: HBAdSourcesBean.AdSourcesExtBean?) {
        adSourcesExtBean?.apply {
            viewPager.setAutoTurningTime(carouselTime)
            viewPager.setAutoPlay(autoCarousel)
            viewPager.setItemRatio(width, height)
        }
        list?.run {
            viewPager.setPages(this)
            viewPager.startTurning()
        }
    }

    /**
     * Views other than BannerViewPager are ignored. The bean reaches both the pager and its holder
     * creator before the banner is refreshed.
     */
    private fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        if (view is BannerViewPager) {
            view.setAdSourceBean(adSourcesBean)
            (view.holderCreator as? TemplateHolderCreator)?.setAdSourceBean(adSourcesBean)
            refreshBanner(view, adSourcesBean?.creative, adSourcesBean?.ext)
        }
    }

    /**
     * Needs a positive ext width and height and a non-null slotType. Otherwise it reports error
     * code 9 to the container and returns null without touching the container.
     */
    fun creativeDialog(container: BaseAdView, child: View, adSourcesBean: HBAdSourcesBean): Dialog? {
        val slotType = adSourcesBean.ext?.slotType
        val width = adSourcesBean.ext?.width ?: 0
        val height = adSourcesBean.ext?.height ?: 0
        if (width > 0 && height > 0 && slotType != null) {
            // Clears whatever the container showed before, so only the inflated dialog layout
            // remains.
            container.removeAllViews()
            val inflate = View.inflate(container.context, R.layout.hb_ad_dialog_insert_banner, null)
            val hbDialogLayout = inflate.findViewById<RatioLinearLayout>(cn.com.zrent.app.R.id.hbDialogLayout)
            val actionDialogClose = inflate.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.actionDialogClose)
            val indicatorView = inflate.findViewById<IndicatorView>(cn.com.zrent.app.R.id.indicatorView)
            // With more than one creative the close button gets a 60dp top margin, otherwise 30dp.
            if ((adSourcesBean.creative?.size ?: 0) > 1) {
                (actionDialogClose.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 60.getDp2px()
            } else {
                (actionDialogClose.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 30.getDp2px()
            }
            // Sizes are given against a 750px-wide design and scaled to the screen width
            val widthPx: Double = child.context.resources.displayMetrics.widthPixels * (width / 750.0)
            val widthPxInt = widthPx.toInt()
            // Height keeps the design aspect ratio. For example, a screen 1080 wide with width 600
            // and height 800 gives 1080 × 0.8 = 864 wide and 864 / 0.75 = 1152 high.
            child.layoutParams = ViewGroup.LayoutParams(widthPxInt, (widthPx / (width.toFloat() / height)).toInt())
            hbDialogLayout.addView(child)
            container.addView(inflate)
            // The dialog is built only after the inflated layout is in the container, and it
            // receives the scaled pixel width.
            val dialog = HBAdvertDialog2.newInstance(container, actionDialogClose, widthPxInt)
            configIndicator(child, indicatorView)
            refreshUI(child, adSourcesBean)
            return dialog
        } else {
            container.onExceptionListener(9, "图片宽高不能为0")
            return null
        }
    }


    fun initView(baseAdView: BaseAdView, slotType: Int? = 1): View? {
        val middleTemplateCreator = TemplateHolderCreator(templateManager).also {
            it.setITracker(baseAdView)
            it.setAdSourceBean(baseAdView.adSourceBean)
            it.setOnTemplateDataChangedListener(baseAdView)
            it.setOnTemplateLoadListener(baseAdView)
            it.setOnTemplateInteractiveListener(baseAdView)
        }
        holderCreator = middleTemplateCreator
        return BannerViewPager(baseAdView.context).also {
            it.setParentContainer(baseAdView)
            it.setAdSourceBean(baseAdView.adSourceBean)
            it.setHolderCreator(middleTemplateCreator)
            it.setOnTemplateModifier(this)
            it.setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                override fun onCellClick(view: View, index: Int, url: Any?) {
                    // A click is forwarded only when the slot has a click URL or is not a
                    // multi-click template.
                    if (baseAdView.hasAdClickUrl(index) || !baseAdView.hasMultiClickTemplate(index)) {
                        baseAdView.onAdClicked(view, index, url)
                    }
                }

                override fun onPageSelected(position: Int, extra: Map<String, String>?) {
                    // Every page selection is reported to the container as an exposure for that
                    // position.
                    baseAdView.onAdExposed(false, position, extra)
                }
            })
            it.setOnTemplateClickListener(baseAdView)
        }
    }

    /**
     * Runs for each templated page view and always clears its background. If the data is not an
     * HBAdCreativeBean, or w or h is not positive, it returns the view unwrapped. For example, on
     * a 1080 screen with w=750 and h=300, the wrapper child is 1080 × 432.
     */
    override fun onModifier(data: Any, container: View, view: View): View {
        view.setBackgroundColor(Color.TRANSPARENT)
        val bean = data as? HBAdCreativeBean ?: return view
        val w = bean.w
        val h = bean.h
        if (w > 0 && h > 0) {
            val widthPx: Double = view.context.resources.displayMetrics.widthPixels * (w / 750.0)
            val widthPxInt = widthPx.toInt()
            val heightPx = widthPxInt / (w.toFloat() / h.toFloat())
            val heightPxInt = heightPx.toInt()
            val contentView = FrameLayout(container.context)
            // Existing FrameLayout params are reused; any other kind is replaced by MATCH_PARENT
            // params.
            val layoutParams = (view.layoutParams as? FrameLayout.LayoutParams)
                    ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            if (layoutParams.width != widthPxInt || layoutParams.height != heightPxInt) {
                layoutParams.width = widthPxInt
                layoutParams.height = heightPxInt
            }
            view.layoutParams = layoutParams

            (view.parent as? ViewGroup)?.removeView(view)

            // The view was detached from its old parent first, since Android throws if a view with
            // a parent is added again.
            contentView.addView(view)
            return contentView
        } else {
            return view
        }
    }


    fun onResume() {
        // Forwards to the creator built in initView, if any.
        holderCreator?.onResume()
    }

    fun release() {
        holderCreator?.release()
    }
}
