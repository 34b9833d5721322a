package com.cytavel.ads.template.holder

import android.content.Context
import android.view.View
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * Builds the template view of each creative of an ad unit's answer, binds the creative's data and
 * hands it the view's listeners and tracker. Templates it made get the page's resume and release.
 */
class TemplateHolderCreator(private val templateManager: HBAdTemplateManager) {

    /** A template and its view. */
    class TemplateHolder(val template: ITemplate) {
        val view: View get() = template.getView()
    }

    var adSourceBean: HBAdSourcesBean? = null

    private var tracker: ITracker? = null
    private var dataChangedListener: IOnTemplateDataChangedListener? = null
    private var loadListener: ITemplate.IOnTemplateLoadListener? = null
    private var interactiveListener: IOnTemplateInteractiveListener? = null
    private var clickListener: IOnTemplateClickListener? = null
    private val created = ArrayList<ITemplate>()

    @JvmName("withAdSourceBean")
    fun setAdSourceBean(bean: HBAdSourcesBean?): TemplateHolderCreator {
        adSourceBean = bean
        return this
    }

    fun setITracker(tracker: ITracker?) = apply { this.tracker = tracker }

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?) = apply { dataChangedListener = listener }

    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener?) = apply { loadListener = listener }

    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?) = apply { interactiveListener = listener }

    fun setOnTemplateClickListener(listener: IOnTemplateClickListener?) = apply { clickListener = listener }

    /**
     * The template for the creative, with its feedback: a chosen feedback removes the card (or the
     * whole ad when the view can't remove one card).
     */
    fun createTemplate(
        context: Context,
        position: Int,
        creative: HBAdCreativeBean?,
        feedbackInterface: FeedbackInterface? = null,
        containerHandler: IOnAdContainerHandler? = null
    ): TemplateHolder? {
        val holder = createTemplateWithListener(context, position, creative, null, null) ?: return null
        val template = holder.template
        template.setOnOnAdContainerHandler(containerHandler)
        if (feedbackInterface != null) {
            template.setFeedbackClickListener(object : ITemplate.FeedbackClickListener {
                override fun feedbackItemClick(value: Int) {
                    if (!feedbackInterface.removeItem(creative)) feedbackInterface.processAllDetele()
                }

                override fun feedbackBtnClick() = feedbackInterface.feedbackBtnClick()

                override fun onFeedbackPopDismiss() = feedbackInterface.feedbackPopDismiss()
            })
            template.processFeedbackView(
                if (creative?.ext?.openFeedback == true) BaseTemplate.INSERT_FEEDBACK else BaseTemplate.NO_FEEDBACK,
                feedbackInterface.getAdSourcesBeanData().feedback
            )
        }
        return holder
    }

    /**
     * The template for the creative's template id with its data bound, or null when the id has no
     * template. An image listener goes to templates that load a picture, a video listener to the
     * video template.
     */
    fun createTemplateWithListener(
        context: Context,
        position: Int,
        creative: HBAdCreativeBean?,
        imageLoadListener: ImageLoadListener?,
        videoListener: Any?
    ): TemplateHolder? {
        creative ?: return null
        val template = templateManager.createTemplate(context, creative.templateId) ?: return null
        imageLoadListener?.let { setListener(template, "setImageLoadListener", ImageLoadListener::class.java, it) }
        videoListener?.let { listener ->
            template.javaClass.methods.firstOrNull { it.name == "setVideoListener" }?.invoke(template, listener)
        }
        if (template is BaseTemplate) {
            template.creativeBean = creative
            template.setITracker(tracker)
            template.setOnTemplateLoadListener(loadListener)
        }
        template.bindImpid(adSourceBean?.impid)
        template.setInsertCLickListener(templateManager.getClickListener(creative.templateId))
        template.setOnTemplateDataChangedListener(dataChangedListener)
        template.setOnTemplateInteractiveListener(interactiveListener)
        template.setOnOnTemplateClickListener(clickListener)
        template.processRecommendTag(false, creative.ext?.recommendText)
        template.bindingData(creative.modeSegment)
        created.add(template)
        return TemplateHolder(template)
    }

    private fun setListener(template: ITemplate, name: String, type: Class<*>, listener: Any) {
        try {
            template.javaClass.getMethod(name, type).invoke(template, listener)
        } catch (e: NoSuchMethodException) {
            // this template loads no picture
        }
    }

    /** Templates that play (the video template) go on when the page comes back. */
    fun onResume() {
        created.forEach { template ->
            try {
                template.javaClass.getMethod("start").invoke(template)
            } catch (e: NoSuchMethodException) {
                // nothing plays in this template
            }
        }
    }

    fun release() {
        created.forEach { it.release() }
        created.clear()
    }
}
