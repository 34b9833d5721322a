/*
 * Loads an insert ad through InsertViewModel and shows it in a dialog. Control runs from
 * loadAdFormTactics to the view model, then back through the LiveData observer into
 * createChildView. That method keeps only the creatives with a registered template. It then builds
 * either a manager-made dialog (slotType 13) or a template view wrapped in an HBAdvertDialog.
 * iDialog is the shared state: while it is set, new data is ignored. Dismissing it, or any load
 * error, ends in onDestroy, which detaches the observer and releases the manager.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.widget.CustomIndicatorConfig
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBInsertAdManager
import com.cytavel.ads.widget.ICustomIndicatorConfig
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog

class HBInsertAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ICustomIndicatorConfig {

    /**
     * Holds the dialog once one is built; the observer refuses new data while it is non-null, and
     * clicks, feedback and dismissInsertDialog all close the ad through it.
     */
    internal var iDialog: Dialog? = null

    private var adInsertEventListener: AdInsertEventListener? = null

    @BindViewModel
    internal lateinit var viewModel: InsertViewModel

    private val hbInsertManager: HBInsertAdManager = HBInsertAdManager()

    private var customIndicatorConfig: CustomIndicatorConfig? = null

    /**
     * Reacts only to beans whose impid equals this view's tag (set in setAdUnitIdTag) and only
     * before a dialog exists, so repeated or foreign emissions never build a second dialog.
     */
    private val observer = Observer<HBAdSourcesBean> { adSourceBean ->
        if (tag == adSourceBean.impid && iDialog == null) {
            createChildView(adSourceBean)
        }
    }

    init {
        // The observer is attached here only if viewModel is already set at construction time;
        // otherwise nothing is registered in this block.
        if (this::viewModel.isInitialized) {
            viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
        }
    }

    private fun createChildView(adSourcesBean: HBAdSourcesBean) {
        this.adSourcesBean = adSourcesBean
        val templateManager = hbInsertManager.templateManager
        // Checks run in order (no templates, no creatives, no matching template), and each one
        // reports through onExceptionListener, which also destroys the view.
        if (templateManager.getTemplateMap().isEmpty()) {
            onExceptionListener(3, "模版列表为空！")
            return
        }
        val creativeList = adSourcesBean.creative
        if (creativeList.isNullOrEmpty()) {
            onExceptionListener(1, "创意列表为空！")
            return
        }
        // Keeps creatives whose templateId is registered, e.g. creatives with ids A and B with
        // only B registered give [B]; the bean's list is then replaced so later users see only
        // renderable creatives.
        val tempList: MutableList<HBAdCreativeBean> = arrayListOf()
        for (creative in creativeList) {
            if (creative.templateId in templateManager.getTemplateMap().keys) {
                tempList.add(creative)
            }
        }
        if (tempList.isNullOrEmpty()) {
            onExceptionListener(3, "模版不匹配！")
            return
        }
        adSourcesBean.creative = tempList
        val slotType = adSourcesBean.ext?.slotType
        // Slot type 13 hands both view and dialog creation to the manager. When creativeDialog
        // returns null, iDialog stays null and the method ends with no listener callback.
        if (slotType == 13) {
            val initView: View? = hbInsertManager.initView(this, slotType)
            if (initView == null) {
                onExceptionListener(3, "模版不匹配！")
                return
            }
            val creativeDialog = hbInsertManager.creativeDialog(this, initView, adSourcesBean)
            if (creativeDialog != null) {
                iDialog = creativeDialog
                // Showing the dialog counts as exposure; dismissing it reports onCancel and then
                // destroys this view, so a closed dialog cannot be shown again.
                creativeDialog.setOnShowListener { onAdExposed(true) }
                creativeDialog.setOnDismissListener {
                    adInsertEventListener?.onCancel()
                    onDestroy()
                }
                adInsertEventListener?.onAdLoaded()
                adInsertEventListener?.onAdSuccessToLoad(creativeDialog)
            }
            return
        }
        // Only the first matching creative is rendered on this path.
        val creative = tempList[0]
        // Feedback refuses single-item removal (returns false), and deleting everything closes the
        // dialog.
        val feedbackInterface: FeedbackInterface = object : FeedbackInterface {
            override fun getAdSourcesBeanData(): HBAdSourcesBean {
                return adSourcesBean
            }

            override fun removeItem(hbAdCreativeBean: HBAdCreativeBean?): Boolean {
                return false
            }

            override fun processAllDetele() {
                iDialog?.dismiss()
            }

            override fun feedbackBtnClick() {

            }

            override fun feedbackPopDismiss() {

            }


        }
        // Removing the ad card from the container is routed to the same dismissal as deleting all
        // feedback.
        val feedback: IOnAdContainerHandler = object : IOnAdContainerHandler {
            override fun removeAdCardItem(adCreativeBean: HBAdCreativeBean?) {
                feedbackInterface.processAllDetele()
            }
        }
        // Binding is asynchronous: success continues in createDialogWithSingleFrame, and failure
        // reports the template's code, or a default message when its message is null.
        TemplateHolderCreator(templateManager)
                .setOnTemplateLoadListener(object : ITemplate.IOnTemplateLoadListener {
                    override fun onTemplateLoadFailed(errorCode: Int, errorMsg: String?, extra: HashMap<String, String>?) {
                        onExceptionListener(errorCode, errorMsg
                                ?: "模版数据绑定失败!")
                    }

                    override fun onTemplateLoadSuccess(createTemplate: ITemplate) {
                        createDialogWithSingleFrame(createTemplate, adSourcesBean)
                    }
                })
                .setOnTemplateInteractiveListener(this)
                .setAdSourceBean(adSourcesBean)
                .createTemplate(context, 0, creative, feedbackInterface, feedback)
    }

    private fun createDialogWithSingleFrame(createTemplate: ITemplate?, adSourcesBean: HBAdSourcesBean) {
        val view: View? = createTemplate?.getView()

        val slotType = adSourcesBean.ext?.slotType
        if (view == null || slotType == null) {
            onExceptionListener(9, "创建View失败！")
            return
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        removeAllViews()

        //根据图片宽高自适应窗口大小
        val width = adSourcesBean.ext?.width ?: 0
        val height = adSourcesBean.ext?.height ?: 0
        // This guard also keeps the aspect ratio below from dividing by zero.
        if (width <= 0 || height <= 0) {
            onExceptionListener(9, "图片宽高不能为0")
            return
        }
        var imgWidth: Int = 0
        // Example: screen 1080 px, ext width 375, height 250. For HBDSLActivityTemplate, 1080 ×
        // 375/750 = 540 wide and 540/1.5 = 360 high. Other templates get 1080 × 0.792 = 855.36,
        // giving 855 wide and 570 high.
        if (view is HBDSLActivityTemplate) {
            val scaledWidth = context.resources.displayMetrics.widthPixels * (width / 750.0)
            imgWidth = scaledWidth.toInt()
            view.layoutParams = ViewGroup.LayoutParams(imgWidth, (scaledWidth / (width.toFloat() / height)).toInt())
        } else {
            val scaledWidth = context.resources.displayMetrics.widthPixels * 0.792
            imgWidth = scaledWidth.toInt()
            view.layoutParams = ViewGroup.LayoutParams(imgWidth, (scaledWidth / (width.toFloat() / height)).toInt())
        }

        // The template view becomes this view's only child (all earlier children were removed),
        // and this view is what HBAdvertDialog receives along with imgWidth.
        addView(view)

        adInsertEventListener?.onAdLoaded()

        val dialog = HBAdvertDialog.newInstance(this, imgWidth, adUnitId)
        dialog.setOnShowListener { onAdExposed(true) }
        dialog.setOnDismissListener {
            adInsertEventListener?.onCancel()
            onDestroy()
        }
        iDialog = dialog

        // With a click URL the whole view records a click and closes the dialog. Without one, a
        // multi-click template ignores whole-view clicks, so clicks are handled only through the
        // template's own listener set below.
        view.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                if (hasAdClickUrl()) {
                    onAdClicked(view)
                    iDialog?.dismiss()
                } else {
                    if (hasMultiClickTemplate()) {
                        return
                    }
                    onAdClicked(view)
                    iDialog?.dismiss()
                }
            }
        })
        createTemplate?.setOnOnTemplateClickListener(this)
        adInsertEventListener?.onAdSuccessToLoad(iDialog as HBAdvertDialog? ?: throw java.lang.NullPointerException("null cannot be cast to non-null type com.cytavel.ads.widget.insert.dialog.HBAdvertDialog"))
    }

    /**
     * The same listener also becomes the base click listener; returning this allows chaining.
     */
    fun setOnAdInsertEventListener(insertAdListener: AdInsertEventListener?): HBInsertAdView {
        adInsertEventListener = insertAdListener
        setOnAdClickListener(adInsertEventListener)
        return this
    }

    fun buryBlockExposeEvent(extra: Map<String, String>?) {
        buryExposeEvent(0, extra)
    }

    fun setCustomTemplate(templateId: String, template: Class<*>): HBInsertAdView {
        hbInsertManager.templateManager.registerTemplate(templateId, template)
        return this
    }

    /**
     * Can run more than once, e.g. after an error and again on dismissal; the manager release is
     * wrapped in TryCatch.
     */
    override fun onDestroy() {
        if (this::viewModel.isInitialized) {
            viewModel.adsSourcesBean.removeObserver(observer)
        }
        TryCatch {
            hbInsertManager?.release()
        }
        super.onDestroy()
    }

    /**
     * This tag is what the observer compares with each bean's impid.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * Does nothing until viewModel has been set, so no load starts without it.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        if (this::viewModel.isInitialized) {
            viewModel.loadAd(adUnitId, any, tactics, this)
        }
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        if (this::viewModel.isInitialized) {
            viewModel.loadAd(adUnitId, any, tactics, this, partnerData)
        }
    }

    override fun onAdClicked(view: View, position: Int, url: Any?) {
        super.onAdClicked(view, position, url)
        iDialog?.dismiss()
    }

    fun loadFail(errorCode: Int, errorMsg: String?) {
        iDialog?.dismiss()
    }

    /**
     * The listener hears the failure first, then base handling runs, then the view is torn down.
     */
    override fun onExceptionListener(errorCode: Int, errorMsg: String, extra: HashMap<String, String>?) {
        adInsertEventListener?.onAdFailedToLoad(errorCode, errorMsg)
        super.onExceptionListener(errorCode, errorMsg, extra)
        onDestroy()
    }

    override fun onResume() {
        super.onResume()
        TryCatch {
            hbInsertManager?.onResume()
        }
    }

    /**
     * 交互操作回调
     */
    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        super.onInteractiveResult(adapter)
        adInsertEventListener?.onAdInteractiveResult(adapter)
    }

    /**
     * An inner click is forwarded to the listener and then closes the ad.
     */
    override fun onTemplateInnerClick(url: String) {
        super.onTemplateInnerClick(url)
        adInsertEventListener?.onAdInnerClick(url)
        iDialog?.dismiss()
    }

    fun setIndicatorConfig(config: CustomIndicatorConfig) {
        customIndicatorConfig = config
    }

    override fun getIndicatorConfig(): CustomIndicatorConfig? {
        return customIndicatorConfig
    }

    fun dismissInsertDialog() {
        iDialog?.dismiss()
    }

    class InsertViewModel : HBAdViewModel() {
        /**
         * Empty creatives fail with code 1. Otherwise success receives the same bean only when
         * HBInsertAdResourceLoader.preloadResource returns true; false yields code 5.
         */
        override suspend fun pretreatmentData(adSourcesBean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((Int, String) -> Unit)?) {
            if (adSourcesBean.creative.isNullOrEmpty()) {
                error?.invoke(1, "接口返回数据为空")
                return
            }
            if (HBInsertAdResourceLoader.preloadResource(adSourcesBean)){
                success(adSourcesBean)
            }else{
                error?.invoke(5,"资源预加载失败")
            }

        }
    }
}
