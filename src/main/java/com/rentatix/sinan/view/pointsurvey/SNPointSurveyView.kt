/*
 * A LinearLayout that shows a numeric rating survey inside a dialog. Assigning the bean fills in
 * the title and content, draws a row of numbered items from 1 up to the bean's score, and shows
 * the extra input when the bean asks for it. Tapping an item moves the highlight to that item,
 * records its number and enables submit. show() wraps this view in an SNDialog, creating it only
 * once. Submit collects the bean ids, the chosen score and any typed text into a map for
 * SNTemplateManager, then dismisses the dialog.
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import kotlinx.android.synthetic.main.sn_point_survey_view.view.*

class SNPointSurveyView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TemplateView {

    override fun getView(): View = this

    // A non-null value rebinds the whole view and clears any earlier selection. Assigning null
    // stores null and leaves the current widgets as they are.
    var snPointSurveyBean: SNPointSurveyBean? = null
        set(value) {
            field = value
            value?.let { bindData(it) }
        }
    private var dialog: SNDialog? = null
    private lateinit var mContext: Context
    // Stays null until an item is tapped, so submit() sends a score only after a tap.
    var selectRate: Int? = null

    // Kept so that the next tap can remove the highlight from the previously chosen item.
    var selectView: View? = null

    init {
        init(context)
    }

    // The dialog is created on the first call and reused by later calls.
    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    private fun onClick(point: Int, v: View) {
        // The old highlight is cleared before the new one is set. Tapping the same item twice
        // therefore leaves it highlighted.
        selectView?.run { highlightItem(this, false) }
        highlightItem(v, true)
        selectView = v
        selectRate = point
        enableSubmit()
    }

    private fun onCloseClick(v: View) {
        dialog?.dismiss()
    }

    private fun onSubmitClick(v: View) {
        submit()
    }


    // The item is inflated without attaching, then added explicitly so that the spacer can follow
    // it. Its click listener captures this item's number.
    private fun addPointView(point: Int, needSpace: Boolean) {
        val v = LayoutInflater.from(context).inflate(R.layout.sn_item_point_survey, layout_point_container, false)
        val tv = v.findViewById<TextView>(cn.com.zrent.app.R.id.tv_point_survey)
        tv.text = point.toString()
        layout_point_container.addView(v)

        // A weighted spacer spreads the point items evenly across the row
        if (needSpace) {
            val space = Space(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            space.layoutParams = params
            layout_point_container.addView(space)
        }

        v.setOnClickListener {
            onClick(point, it)
        }
    }

    // This only enables the button; rendering the points disables it again.
    private fun enableSubmit() {
        val submitBtn = findViewById<Button>(cn.com.zrent.app.R.id.question_submit_btn)
        submitBtn.isEnabled = true
    }

    private fun init(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.sn_point_survey_view, this)
        orientation = VERTICAL

        btn_close.setOnClickListener {
            onCloseClick(it)
        }
        question_submit_btn.setOnClickListener { onSubmitClick(it) }
    }

    private fun bindData(bean: SNPointSurveyBean) {
        val point = bean.score
        tv_title.text = bean.title
        tv_content.text = bean.content
        renderPoints(point)

        // The input is shown only for a non-empty extra, and the extra text becomes its hint.
        if (!bean.extra.isNullOrEmpty()){
            snExtraInputView.visibility = View.VISIBLE
            snExtraInputView.setHintText(bean.extra)
        }
    }

    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context).apply { setContentView(this@SNPointSurveyView) }
        }
    }

    // Rebuilding clears the old items, the selection and the submit state. For example, point = 3
    // adds items 1, 2 and 3, with spacers after 1 and 2 only. A point of 0 or less gives an empty
    // range, so no items appear and submit stays disabled.
    private fun renderPoints(point: Int) {
        layout_point_container.removeAllViews()
        selectView = null
        selectRate = null
        question_submit_btn.isEnabled = false
        for (i in 1..point) {
            addPointView(i, i != point)
        }
    }

    // Swaps the number's text color between two color resources and toggles isActivated on the
    // item root.
    private fun highlightItem(item: View, select: Boolean) {
        if (select) {
            item.findViewById<TextView>(cn.com.zrent.app.R.id.tv_point_survey)?.setTextColor(mContext.resources.getColor(cn.com.zrent.app.R.color.sn_color_ff0B82F1))
        } else {
            item.findViewById<TextView>(cn.com.zrent.app.R.id.tv_point_survey)?.setTextColor(mContext.resources.getColor(cn.com.zrent.app.R.color.sn_color_ff999999))
        }
        item.findViewById<View>(cn.com.zrent.app.R.id.item_root)?.run { isActivated = select }
    }

    private fun submit() {
        // Each key is added only when its value is non-null, and extra only when the input is
        // non-empty. For example, with no tap and no text, the map holds only surveyGuid and
        // templateKey. The map is reported and then submitted, and after that the dialog is
        // dismissed.
        val guid = snPointSurveyBean?.surveyGuid
        val templateKey = snPointSurveyBean?.templateKey
        val reportData = HashMap<String, String>()
        guid?.apply { reportData["surveyGuid"] = guid }
        templateKey?.apply { reportData["templateKey"] = templateKey }
        selectRate?.apply { reportData["score"] = selectRate.toString() }
        if (snExtraInputView.getInputText().isNotEmpty()) reportData.put("extra", snExtraInputView.getInputText())

        val tm = SNTemplateManager.getInstance()
        tm.reportSurveyEvent(reportData)
        tm.submitSurvey(reportData)
        dialog?.dismiss()
    }
}
