/*
 * Sets the contract for ad template views: expose the View, carry a TemplateType, bind a
 * TemplateBean, and accept listeners and decorations such as round corners, recommend tags and
 * feedback. Nested interfaces carry insert-click, feedback and load callbacks. IPLAdTemplate is an
 * empty marker type, and IPLAdBannerPreload adds hasLoaded.
 */
package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

/**
 * 模版抽象接口
 */
interface ITemplate {

    fun getView(): View

    var templateType: TemplateType

    fun bindingData(templateBean: TemplateBean?)

    /**
     * 是否有插屏效果
     */
    fun setInsertCLickListener(insertClickListener: InsertClickListener?)

    interface InsertClickListener {
        // any defaults to null, so callers may pass just the view.
        fun onClick(view: View, any: Any? = null)
    }

    fun release()

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)

    /**
     * 绑定闪屏广告id
     * @param impid 闪屏广告impid
     */
    fun bindImpid(impid: String?)

    fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?)

    /**
     * 是否支持推荐标识
     */
    fun processRecommendTag(isInsert: Boolean, showTxt: String?)

    /**
     * 负反馈
     */
    fun processFeedbackView(feedbackType: Int, feedbackList: List<HBAdSourcesBean.AdFeedbackBean>?)

    fun setFeedbackClickListener(feedClickListener: FeedbackClickListener?)

    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?)

    fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?)
    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?)

    /**
     * Feedback的一些点击事件
     */
    interface FeedbackClickListener {
        fun feedbackItemClick(value: Int)

        fun feedbackBtnClick()

        fun onFeedbackPopDismiss()
    }

    interface IOnTemplateLoadListener {
        fun onTemplateLoadSuccess(template: ITemplate)
        /**
         * extra defaults to null when no details accompany the failure.
         */
        fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?=null)
    }

    interface IPLAdTemplate

    interface IPLAdBannerPreload {
        /**
         * Templates that don't override this report not loaded; the banner and feed templates
         * override it with a child-count check.
         */
        fun hasLoaded(): Boolean {
            return false
        }
    }

}
