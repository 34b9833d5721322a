/*
 * Provides an abstract RatioFrameLayout base for ad templates that passes load, click,
 * data-change, interaction and removal events from subclasses on to listeners set from outside.
 * Each relay does nothing while its listener is null. Outside code sets the listeners, impression
 * id, tracker and loader through the setters, and subclasses report outcomes through the public
 * on... methods. The feedback and recommend-tag helpers inflate extra layouts into the template
 * itself from a GlobalScope coroutine on the main thread, so every call adds views rather than
 * replacing any. Corner radii and stroke are read from an HBItemRoudHelper, and any missing value
 * becomes zero.
 */
package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.feedback.widget.HBUIPopup
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatioFrameLayout(context, attrs, defStyleAttr), ITemplate {
    /**
     * Public, and also assigned by setOnTemplateLoadListener, so either path replaces the same
     * listener.
     */
    var mIOnTemplateLoadListener: ITemplate.IOnTemplateLoadListener? = null
    private var mOnTemplateClickListener: IOnTemplateClickListener? = null
    private var mOnTemplateDataChangedListener: IOnTemplateDataChangedListener? = null
    private var mIOnAdContainerHandler: IOnAdContainerHandler? = null
    var mOnTemplateInteractiveListener: IOnTemplateInteractiveListener? = null
    private var itemHBItemRoudHelper: HBItemRoudHelper? = null

    companion object {
        /**
         * These values select the branch in processFeedbackView; any other value, like
         * NO_FEEDBACK, draws nothing.
         */
        const val NO_FEEDBACK = 0 //不支持反馈
        const val NORMAL_FEEDBACK = 1 //非返回数据正常反馈
        const val INSERT_FEEDBACK = 2 //非返回数据 不感兴趣
    }


    var mITracker: ITracker? = null

    /**
     * Written only through bindImpid.
     */
    var impid: String? = null//点位id
        private set

    /**
     * removeCurrentItem sends this stored bean, not its argument, to the container handler.
     */
    var creativeBean: HBAdCreativeBean? = null

    fun onTemplateInteractiveResult(adapter: IAdsResponseAdapter) {
        mOnTemplateInteractiveListener?.onInteractiveResult(adapter)
    }

    fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        mOnTemplateInteractiveListener?.onTemplateCloseAdClick(adapter)
    }

    fun onDSLCallNative(params: Map<String, Any>) {
        mOnTemplateInteractiveListener?.onCallNative(params)
    }

    fun onTemplateInnerClick(url: String) {
        mOnTemplateClickListener?.onTemplateInnerClick(url)
    }

    //模板数据发生变化了
    fun onTemplateDataUpdated(templateBean: TemplateBean, creativeBean: HBAdCreativeBean?) {
        //模板处理新样式数据分段给CreativeBean
        creativeBean?.apply {
            // The segment is written before the listener fires, so the listener already sees the
            // new templateBean; a null creativeBean skips both steps.
            modeSegment = templateBean
        }
        creativeBean?.let {
            mOnTemplateDataChangedListener?.onTemplateDataChanged(it)
        }
    }

    public fun onTemplateLoadSuccess() {
        mIOnTemplateLoadListener?.onTemplateLoadSuccess(this)
    }

    /**
     * When the caller gives no code, listeners receive 11.
     */
    public fun onTemplateLoadFailed(
        message: String?,
        code: Int = 11,
        extra: HashMap<String, String>? = null
    ) {
        mIOnTemplateLoadListener?.onTemplateLoadFailed(code, message, extra)
    }

    override fun bindImpid(impid: String?) {
        this.impid = impid
    }

    fun setITracker(tracker: ITracker?) {
        mITracker = tracker
    }

    var feedClickListener: ITemplate.FeedbackClickListener? = null


    fun setOnTemplateLoadListener(listener: ITemplate.IOnTemplateLoadListener?) {
        mIOnTemplateLoadListener = listener
    }

    override fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?) {
        mOnTemplateClickListener = listener
    }

    override fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?) {
        mOnTemplateDataChangedListener = listener
    }

    override fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?) {
        mOnTemplateInteractiveListener = listener
    }

    fun removeCurrentItem(templateBean: TemplateBean?) {
        mIOnAdContainerHandler?.removeAdCardItem(creativeBean)
    }

    fun removeItem(creativeBean: HBAdCreativeBean?) {
        mIOnAdContainerHandler?.removeAdCardItem(creativeBean)
    }

    override fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?) {
        mIOnAdContainerHandler = handler
    }

    /**
     * Holds nothing to free here; subclasses override it if they keep resources.
     */
    override fun release() {
    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
        this.feedClickListener = feedClickListener
    }

    override fun processFeedbackView(
        feedbackType: Int,
        feedbackList: List<HBAdSourcesBean.AdFeedbackBean>?
    ) {
        // A null or empty list returns early, so no branch below ever sees an empty list.
        if (feedbackList == null || feedbackList?.size == 0) {
            return
        }
        when (feedbackType) {
            NO_FEEDBACK -> {
            }
            NORMAL_FEEDBACK -> {
                processPopup(feedbackList)
            }
            INSERT_FEEDBACK -> {
                GlobalScope.launch(Dispatchers.Main) {
                    // inflate with this template as root attaches the layout and returns the root,
                    // which is the template itself, so the lookups below search all of the
                    // template's children.
                    val layout = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_feedback_nointerest, this@BaseTemplate)
                    // Only the first feedback entry is shown, and its type is what a click
                    // reports.
                    val feedback: HBAdSourcesBean.AdFeedbackBean? = feedbackList?.getOrNull(0)
                    if (feedback != null) {
                        val tvFeedback = layout.findViewById<TextView>(cn.com.zrent.app.R.id.feedback_tv)
                        val llFeedback = layout.findViewById<LinearLayout>(cn.com.zrent.app.R.id.feedback_ll)
                        // A null text is shown as an empty label, not the string "null".
                        tvFeedback.text = feedback.text ?: ""
                        llFeedback.setOnClickListener {
                            feedClickListener?.feedbackItemClick(feedback.type)
                        }
                    }
                }
            }
        }
    }

    private fun processPopup(mFeedbackList: List<HBAdSourcesBean.AdFeedbackBean>) {
        GlobalScope.launch(Dispatchers.Main) {
            // Adds the feedback icon row; the popup itself is built only on each click below, not
            // here.
            val layout = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_feedback_template_iv, this@BaseTemplate)
            val tv = layout.findViewById<ImageView>(cn.com.zrent.app.R.id.feedback_iv)
            val llContainer = layout.findViewById<LinearLayout>(cn.com.zrent.app.R.id.feedback_ll)
            llContainer.setOnClickListener {
                feedClickListener?.feedbackBtnClick()
                val mList = ArrayList<String?>()
                // Null texts are kept, so list position i still matches mFeedbackList[i] in the
                // item click handler.
                mFeedbackList.forEach {
                    mList.add(it.text)
                }
                val adapter = ArrayAdapter<String?>(
                    context, com.cytavel.hellobikeatlas.R.layout.ad_feedback_item, mList
                )
                val lv = ListView(context)
                lv.adapter = adapter
                lv.isVerticalScrollBarEnabled = false
                lv.divider = context.getDrawable(cn.com.zrent.app.R.drawable.shape_feedback_divider)
                lv.dividerHeight = DpUtils.dp2px(0.5f)
                // The popup is 80dp wide, as tall as its list, anchored to the feedback icon, with
                // 5dp vertical and -15dp horizontal offsets depending on the side it opens on.
                val popup = HBUIPopup(context, HBUIDisplayHelper.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .view(lv).animStyle(3)
                        .preferredDirection(4)
                        .shadow(true)
                        .offsetYIfTop(
                            HBUIDisplayHelper.dp2px(context, 5)
                        )
                        .offsetXIfLeft(
                            HBUIDisplayHelper.dp2px(context, -15)
                        )
                        .offsetYIfBottom(
                            HBUIDisplayHelper.dp2px(context, 5)
                        )
                        .onDismiss {
                            // Runs whether the popup is closed by an item click or in any other
                            // way.
                            feedClickListener?.onFeedbackPopDismiss()
                        }
                        .show(tv)
                // The listener is attached after show, before any user tap can reach the list;
                // index i maps straight to mFeedbackList because the adapter was filled in the
                // same order.
                lv.setOnItemClickListener { adapterView, view, i, l ->
                    feedClickListener?.feedbackItemClick(mFeedbackList[i].type)
                    popup?.dismiss()
                }
            }
        }
    }

    override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {
        // A null text adds no tag view; a non-null one inflates a new tag each call.
        showTxt?.let {
            GlobalScope.launch(Dispatchers.Main) {
                val tagView = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_recommend_tag, this@BaseTemplate)
                val tvTag = tagView.findViewById<TextView>(cn.com.zrent.app.R.id.recommend_tag_tv)
                tvTag.text = it
            }
        }
    }

    /**
     * A null helper resets all four radii, the stroke width, the stroke radius and the color to 0.
     */
    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        itemHBItemRoudHelper = itemRoudHelper
        setRadius(
            itemHBItemRoudHelper?.itemRadiusTopLeft ?: 0f,
            itemHBItemRoudHelper?.itemRadiusTopRight ?: 0f,
            itemHBItemRoudHelper?.itemRadiusBottomLeft ?: 0f,
            itemHBItemRoudHelper?.itemRadiusBottomRight ?: 0f
        )
        setStrokeWidthColor(
            itemHBItemRoudHelper?.itemStrokeWidth ?: 0f,
            itemHBItemRoudHelper?.itemStrokeRadius ?: 0f,
            itemHBItemRoudHelper?.itemStrokeColor ?: 0
        )
    }

    /**
     * Stored for subclasses or outside callers; nothing in this class reads it.
     */
    var plNativeAdLoader: IPLAdLoader? = null

    public fun setPLNativeAdLoader(loader: IPLAdLoader?) {
        this.plNativeAdLoader = loader
    }
}
