/*
 * A FrameLayout that runs a service survey: three rating views, a two-column grid of reason tags
 * for the chosen rating, an optional extra input field, and submit and close buttons. Picking a
 * rating resets the rating view picked before it and maps the new view's text to one of the three
 * options in data. It then loads that option's tags, and submit is enabled only while a rating is
 * chosen. show() wraps the view in an SNDialog once. The dialog's listener builds a parameter map,
 * hands it to SNTemplateManager and then dismisses the dialog.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.OptionTag
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.entity.servicesurvey.ServiceSurveyOption
import com.rentatix.sinan.utils.ViewUtils
import com.rentatix.sinan.view.common.SNExtraInputView

import java.util.HashMap

class SNServiceSurveyView : FrameLayout, TemplateView {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The other two constructors chain here, so every constructor inflates the layout and
        // wires the listeners.
        initView(context)
    }


    /**
     * Runs on each rating change. Clearing choseOptionTag also refreshes the submit button, and
     * the adapter unchecks the incoming tags before showing them.
     */
    private fun setOptionTags(optionTags: List<OptionTag>?) {
        choseOptionTag = null
        tagAdapter?.setNewData(optionTags)
        ViewUtils.expandTouchArea(findViewById<FrameLayout>(R.id.btn_close), 20)
    }

    private var dialog: SNDialog? = null

    override fun getView(): View = this

    private var tagAdapter: RateTagAdapter? = null

    /**
     * Only a non-null bean is bound, so setting null leaves the old title and extra hint on
     * screen.
     */
    var data: SNSurveyTemplateBean? = null
        set(value) {
            field = value
            value?.run {
                bindTemplate(this)
            }
        }

    private var rateView: ServiceRateView? = null

    private fun updateSubmitState() {
        findViewById<Button>(R.id.question_submit_btn).isEnabled = choseRate != null
    }

    private val rateListener = object : ServiceRateView.OnRateListener {
        override fun onRateChanged(rateText: String?, view: ServiceRateView?) {
            // A repeated report from the view already picked is ignored, so its state is not
            // reset.
            if (rateView == view) return
            // Resetting the previous view keeps at most one rating shown as selected.
            rateView?.resetState()
            rateView = view
            // The option is found by comparing names. For example, if the view's text equals
            // normal.optionName, choseRate becomes the normal option. If no name matches,
            // choseRate keeps its earlier value, and if two options share a name, the first branch
            // wins.
            when (view?.getRateText()) {
                data?.optionList?.dissatisfied?.optionName ->
                    choseRate = data?.optionList?.dissatisfied
                data?.optionList?.normal?.optionName ->
                    choseRate = data?.optionList?.normal
                data?.optionList?.satisfaction?.optionName ->
                    choseRate = data?.optionList?.satisfaction
            }

            // When the chosen option has no tag list, setOptionTags is skipped and the grid keeps
            // the tags it showed before.
            choseRate?.let {
                it.optionTag?.run {
                    setOptionTags(this)
                }
            }

            updateSubmitState()
        }
    }

    /**
     * Each assignment re-evaluates the submit button, which depends only on this field.
     */
    private var choseRate: ServiceSurveyOption? = null
        set(value) {
            field = value
            updateSubmitState()
        }

    // 选择的标签
    private var choseOptionTag: OptionTag? = null
        set(value) {
            field = value
            updateSubmitState()
        }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.sn_service_survey_view, this, true)

        // All three rating views share one listener, which is how it can reset whichever view was
        // chosen before.
        findViewById<ServiceRateView>(R.id.rate_bad_view).setOnRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_good_view).setOnRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_normal_view).setOnRateListener(rateListener)

        // The item decoration below assumes exactly these two columns when it tells left items
        // from right items by position.
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.service_survey_option_recycler)
            .addItemDecoration(SpaceItemDecoration(context))
        ViewUtils.initRecyclerView(findViewById<RecyclerView>(R.id.service_survey_option_recycler))

        tagAdapter = RateTagAdapter(context)
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).adapter = tagAdapter
        tagAdapter?.notifyDataSetChanged()


        findViewById<Button>(R.id.question_submit_btn).setOnClickListener {
            // The submitted tags come from the adapter's checked items, not from choseOptionTag.
            serviceSurveyListener?.run { onSubmit(choseRate, tagAdapter?.getCheckedTags()) }
        }

        findViewById<FrameLayout>(R.id.btn_close).setOnClickListener { serviceSurveyListener?.onCloseClick() }
    }

    fun bindTemplate(snServiceTemplateBean: SNSurveyTemplateBean) {
        findViewById<TextView>(R.id.tv_title).text = snServiceTemplateBean.title
        // The extra input is only ever made visible here, never hidden again for a later bean
        // without extra.
        if (!snServiceTemplateBean.extra.isNullOrEmpty()) {
            findViewById<SNExtraInputView>(R.id.snExtraInputView).visibility = View.VISIBLE
            findViewById<SNExtraInputView>(R.id.snExtraInputView).setHintText(snServiceTemplateBean.extra)
        }
    }

    var serviceSurveyListener: ServiceSurveyListener? = null
    /**
     * The dialog and the default listener are created only on the first call. A listener assigned
     * before the first show() is overwritten, and one assigned afterwards replaces the default.
     */
    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context).also { it.setContentView(this) }
            serviceSurveyListener = object : ServiceSurveyListener {
                override fun onSubmit(
                    choseRate: ServiceSurveyOption?,
                    selectedOptionTag: List<OptionTag>?
                ) {
                    val surveyGuid = data?.surveyGuid
                    val templateKey = data?.templateKey
                    val optionGuid = choseRate?.optionGuid
                    // Tag guids are joined with commas and the trailing comma is cut off; for
                    // example, guids a and b give "a,b,", which becomes "a,b". A null or empty
                    // list gives "".
                    val tags = if (selectedOptionTag?.size ?: 0 > 0) StringBuilder().apply {
                        selectedOptionTag?.forEach {
                            append(it.tagGuid).append(",")
                        }
                    }.run {
                        substring(0, length - 1)
                    } else ""

                    // Null keys and guids are left out of the map, but tagList is always put, even
                    // as an empty string.
                    val paramMap = HashMap<String, String>().apply {
                        if (surveyGuid != null) put("surveyGuid", surveyGuid)
                        if (templateKey != null) put("templateKey", templateKey)
                        if (optionGuid != null) put("optionGuid", optionGuid)
                        put("tagList", tags)


                    }
                    // The input text is read even when the field is hidden, and extra is added
                    // only when it is non-empty.
                    findViewById<SNExtraInputView>(R.id.snExtraInputView).getInputText().run {
                        if (length > 0)
                            paramMap["extra"] = this
                    }
                    // The same map is first reported as an event and then submitted.
                    SNTemplateManager.getInstance().reportSurveyEvent(paramMap)
                    SNTemplateManager.getInstance().submitSurvey(paramMap)

                    dialog?.dismiss()
                }

                override fun onCloseClick() {
                    dialog?.dismiss()
                }
            }
        }
    }

    /**
     * A later assignment of data overwrites this title with the bean's title.
     */
    fun setTitle(charSequence: CharSequence) {
        findViewById<TextView>(R.id.tv_title).text = charSequence
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    interface ServiceSurveyListener {
        fun onSubmit(choseRate: ServiceSurveyOption?, selectedOptionTag: List<OptionTag>?)
        fun onCloseClick()
    }

    /**
     * 评分细化文案的RecyclerView的适配器
     */
    class RateTagAdapter(context: Context) :
        BaseQuickAdapter<OptionTag, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.sn_item_service_rate_tag) {

        /**
         * Each row is drawn from item.isChecked, so selection and colour always follow the model
         * after a rebind.
         */
        override fun convert(helper: BaseViewHolder?, item: OptionTag?) {
            if (item == null) return
            val reasonButton =
                helper?.getView<Button>(R.id.btn_item_service_rate_reason)
            reasonButton?.text = item.tagName
            if (item.isChecked) {
                reasonButton?.isSelected = true
                reasonButton?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff0B82F1))
            } else {
                reasonButton?.isSelected = false
                reasonButton?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
            }
            reasonButton?.setOnClickListener {
                onTagClick(item, it)
            }
        }

        private fun onTagClick(tag: OptionTag, view: View) {
            // Both the view and the model are flipped, and a full rebind then redraws every row
            // from the model.
            view.isSelected = !view.isSelected
            tag.isChecked = !tag.isChecked
            notifyDataSetChanged()
        }

        fun getCheckedTags(): List<OptionTag>? {
            // Returns null when the adapter has no data, and an empty list when nothing is
            // checked.
            return data?.filter { it.isChecked }
        }

        override fun setNewData(data: List<OptionTag>?) {
            // The incoming tags are unchecked in place, so a list shown again starts with no tags
            // checked.
            data?.forEach {
                it.isChecked = false
            }
            super.setNewData(data)
        }
    }

    class SpaceItemDecoration(internal var context: Context) : RecyclerView.ItemDecoration() {
        private val horizontalSpace = dp2px(context, 30f)
        private val bottomSpace = dp2px(this.context, 12f)

        /**
         * toInt truncates; for example, 12dp at density 1.5 gives 18 px.
         */
        fun dp2px(context: Context, dpVal: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpVal,
                context.resources.displayMetrics
            ).toInt()
        }

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Even adapter positions sit in the left column of the two-column grid.
            val isLeftItem = position % 2 == 0

            outRect.bottom = bottomSpace
            // With horizontalSpace at 60 px, a left item gets 60 px left and 30 px right, and a
            // right item gets 30 px left and 60 px right. The gap between the two columns is 60
            // px, the same as each outer margin.
            if (isLeftItem) {
                outRect.left = horizontalSpace
                outRect.right = outRect.left / 2
            } else {
                outRect.left = horizontalSpace / 2
                outRect.right = horizontalSpace
            }
        }
    }
}
