package com.cytavel.ads.widget

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.slidead.AdsRecyclerView
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.platforms.HBAdLoaderManager
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 * What an ad view shows its answer in: a banner, a grid or a slide by the unit's slot type, with the
 * templates of the unit's creatives. It checks an answer before it is shown and keeps the third-party
 * loaders of the shown creatives.
 */
class HBContainerManager {

    private val templateManager = HBAdTemplateManager()
    private var holderCreator: TemplateHolderCreator? = null
    private val thirdAdLoaderManager = HBAdLoaderManager()
    private var enableAdsSize = false

    fun initView(parent: BaseAdView, slotType: Int?): View {
        val creator = TemplateHolderCreator(templateManager)
            .setITracker(parent)
            .setOnTemplateDataChangedListener(parent)
            .setOnTemplateLoadListener(parent)
            .setOnTemplateInteractiveListener(parent)
            .setOnTemplateClickListener(parent)
            .setAdSourceBean(parent.getAdSourcesBean())
        holderCreator?.release()
        holderCreator = creator
        return when (slotType) {
            SLOT_TYPE_GRID -> GridLayoutView(parent.context).also {
                it.holderCreator = creator
                it.setParentContainer(parent)
            }
            SLOT_TYPE_SLIDE -> AdsRecyclerView(parent.context).also {
                it.holderCreator = creator
                it.setParentContainer(parent)
            }
            else -> BannerViewPager(parent.context).also {
                it.setParentContainer(parent)
                it.setHolderCreator(creator)
                it.setOnTemplateClickListener(parent)
                it.setBannerPageChangeListener(object : BannerViewPager.OnBannerPageChangeListener {
                    override fun onCellClick(view: View, index: Int, url: Any?) {
                        if (parent.hasAdClickUrl(index) || !parent.hasMultiClickTemplate(index)) {
                            parent.onAdClicked(view, index, url)
                        }
                    }

                    override fun onPageSelected(position: Int, extra: Map<String, String>?) {
                        parent.onAdExposed(false, position, extra)
                    }
                })
            }
        }
    }

    /**
     * An answer is shown when it has creatives and at least one of them has a template; else the
     * failure goes to fail (1: nothing to show, 3: no template for its creatives).
     */
    fun verifyData(
        adSourcesBean: HBAdSourcesBean?,
        success: (HBAdSourcesBean) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        val creative = adSourcesBean?.creative
        if (adSourcesBean == null || creative.isNullOrEmpty()) {
            fail(CODE_NO_AD, "没有广告数据")
            return
        }
        if (creative.none { templateManager.hasTemplate(it.templateId) }) {
            fail(CODE_NO_TEMPLATE, "模版不匹配!")
            return
        }
        success(adSourcesBean)
    }

    fun refreshUI(view: View, adSourcesBean: HBAdSourcesBean?) {
        holderCreator?.setAdSourceBean(adSourcesBean)
        val list = adSourcesBean?.creative?.filter { templateManager.hasTemplate(it.templateId) } ?: emptyList()
        when (view) {
            is BannerViewPager -> {
                view.setAdSourceBean(adSourcesBean)
                adSourcesBean?.ext?.let {
                    view.setAutoTurningTime(it.carouselTime)
                    view.setAutoPlay(it.autoCarousel)
                    if (enableAdsSize) view.setItemRatio(it.width, it.height)
                }
                view.setPages(list)
                view.startTurning()
            }
            is GridLayoutView -> view.setPages(list)
            is AdsRecyclerView -> view.setPages(list)
        }
    }

    fun initThirdAdLoaderManager(parent: BaseAdView, adSourcesBean: HBAdSourcesBean) {
        thirdAdLoaderManager.bindTracker(parent)
        thirdAdLoaderManager.initLoader(parent.context, adSourcesBean)
    }

    fun getAdLoader(creative: HBAdCreativeBean?): IPLAdLoader? = thirdAdLoaderManager.getAdLoader(creative)

    fun setCustomTemplate(templateId: String, template: Class<*>, clickListener: ITemplate.InsertClickListener?) {
        templateManager.registerTemplate(templateId, template, clickListener)
    }

    fun hasEnableAdsSize(): Boolean = enableAdsSize

    fun setEnableAdsSize(enable: Boolean) {
        enableAdsSize = enable
    }

    /** The close (feedback) icon shows when the answer offers feedback choices and a config is set. */
    fun isShowContainerFeedback(adSourcesBean: HBAdSourcesBean?, clipConfig: HBContainerAdView.ClipConfig?): Boolean =
        clipConfig != null && !adSourcesBean?.feedback.isNullOrEmpty()

    /**
     * Puts the close icon of the config on the container; a tap on it closes the ad with the first
     * feedback choice.
     */
    fun setClipView(
        parent: BaseAdView,
        adSourcesBean: HBAdSourcesBean?,
        containerView: View?,
        clipConfig: HBContainerAdView.ClipConfig?
    ) {
        if (!isShowContainerFeedback(adSourcesBean, clipConfig) || clipConfig == null) return
        val icon = ImageView(parent.context).apply {
            setImageResource(clipConfig.closeResource)
            setOnClickListener { parent.removeAllViews() }
        }
        val lp = FrameLayout.LayoutParams(clipConfig.width, clipConfig.height, clipConfig.gravity or Gravity.TOP).apply {
            topMargin = clipConfig.mainShaftMargin
            marginStart = clipConfig.sideShaftMargin
            marginEnd = clipConfig.sideShaftMargin
        }
        parent.addView(icon, lp)
    }

    fun onResume() {
        holderCreator?.onResume()
        thirdAdLoaderManager.onResume()
    }

    fun release() {
        holderCreator?.release()
        thirdAdLoaderManager.release()
    }

    companion object {
        const val SLOT_TYPE_GRID = 8
        const val SLOT_TYPE_SLIDE = 2
        const val CODE_NO_AD = 1
        const val CODE_NO_TEMPLATE = 3
    }
}
