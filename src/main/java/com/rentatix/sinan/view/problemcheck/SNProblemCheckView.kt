/*
 * A RelativeLayout that shows a single-choice problem survey with an optional free-text field,
 * displayed inside an SNDialog. setData installs a fresh adapter over the bean's options, resets
 * the selection, sets the title and shows or hides the text area. Tapping an option checks it and
 * unchecks the previous one, while typing updates a character counter. Both actions enable submit.
 * The close and submit buttons call the listener. The first show() creates the dialog and replaces
 * the listener with one that reports and submits the answer, so any listener set before that call
 * is overwritten.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.utils.ViewUtils
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import kotlinx.android.synthetic.main.sn_problem_check_view.view.*

class SNProblemCheckView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TemplateView {

    override fun getView() = this

    private lateinit var mContext: Context
    private var dialog: SNDialog? = null

    private var problemBean: SNProblemCheckBean? = null
    private var adapter: SNProblemCheckAdapter? = null

    private var listener: SNProblemViewListener? = null
    // -1 means no option is chosen. Any other value is an index into the adapter's data.
    private var selectedIndex = -1

    private fun onEditWrapperClick(v: View) {
        ViewUtils.showKeyboard(edit_question_view, 0)
    }

    private fun onCloseClick(v: View) {
        listener?.onClose()
    }

    private fun onSubmitClick(v: View) {
        listener?.onSubmit()
    }

    // The tapped item is checked first, and the old one is cleared afterwards using selectedIndex
    // before it changes. For example, with 0 selected, tapping 2 checks item 2, unchecks item 0
    // and sets selectedIndex to 2. Tapping the selected item again changes nothing, because an
    // option can't be deselected. In both cases submit ends up enabled.
    private fun onOptionClick(adapter: BaseQuickAdapter<*, *>, v: View, pos: Int) {
        if (selectedIndex != pos) {
            this.adapter?.let {
                it.data[pos].isHasCheck = true
                it.notifyItemChanged(pos)

                if (hasSelection()) {
                    it.data[selectedIndex].isHasCheck = false
                    it.notifyItemChanged(selectedIndex)
                }
            }
            selectedIndex = pos
        }
        setSubmitBtnStates(true)
    }

    private fun setSubmitBtnStates(enable: Boolean) {
        val submitBtn = question_submit_btn
        submitBtn.isEnabled = enable
    }

    fun hasSelection() = selectedIndex >= 0

    init {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        LayoutInflater.from(context)
                .inflate(com.cytavel.hellobikeatlas.R.layout.sn_problem_check_view, this)

        setupRecycler()
        bindListeners()
    }

    private fun bindListeners() {
        edit_wrapper.setOnClickListener { onEditWrapperClick(it) }

        question_close_btn.setOnClickListener { onCloseClick(it) }
        question_submit_btn.setOnClickListener { onSubmitClick(it) }

        edit_question_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter shows the current length, which the 50-character filter caps. Submit is
            // disabled again only when the text is empty and no option is chosen.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val tvEditNums = tv_editnums
                tvEditNums.text = mContext.getString(R.string.sn_question_input, s?.length)
                // Submitting is allowed with either typed text or a selected option
                setSubmitBtnStates(!TextUtils.isEmpty(s) || hasSelection())
            }

        })
    }

    private fun setupRecycler() {
        val recycler = question_recycler
        recycler.layoutManager = LinearLayoutManager(mContext)
        (question_recycler.itemAnimator as SimpleItemAnimator?)?.run {
            supportsChangeAnimations = false
        }
        edit_question_view.filters = arrayOf(InputFilter.LengthFilter(50))
    }


    // The text field is not cleared here, so text typed earlier keeps submit enabled. A new
    // adapter and item click listener are installed on every call.
    fun setData(snProblemCheckBean: SNProblemCheckBean) {
        this.problemBean = snProblemCheckBean
        selectedIndex = -1
        setSubmitBtnStates(!TextUtils.isEmpty(edit_question_view.text))
        adapter = SNProblemCheckAdapter(mContext, snProblemCheckBean.optionList)
        question_recycler.adapter = adapter


        questionview_title_tv.text = snProblemCheckBean.title

        if (!TextUtils.isEmpty(snProblemCheckBean.extra)) {
            edit_wrapper.visibility = View.VISIBLE
            setHintWithSize(edit_question_view, 14, snProblemCheckBean.extra)
        } else {
            edit_wrapper.visibility = View.GONE
        }

        adapter?.setOnItemClickListener { adapter, view, position ->
            onOptionClick(adapter, view, position)
        }
    }

    fun setOnQuestionListener(SNProblemViewListener: SNProblemViewListener) {
        this.listener = SNProblemViewListener
    }

    // The size is in dp because the span's second argument is true. The span covers the whole
    // hint, so only the hint's size changes and the typed text keeps its normal size.
    private fun setHintWithSize(view: EditText, size: Int, hintStr: String) {
        val hintTxt = SpannableString(hintStr)
        val ass = AbsoluteSizeSpan(size, true)
        hintTxt.setSpan(ass, 0, hintTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.hint = SpannedString(hintTxt)
    }

    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context).apply { setContentView(this@SNProblemCheckView) }
            listener = object : SNProblemViewListener {
                // getOrNull turns an index of -1 into null, so optionGuid is then left out. extra
                // is always sent, even as an empty string. For example, with no option chosen and
                // "abc" typed, the map holds surveyGuid, templateKey and extra = "abc".
                override fun onSubmit() {
                    val guid = problemBean?.surveyGuid
                    val templateKey = problemBean?.templateKey
                    val optionGuid = problemBean?.optionList?.getOrNull(selectedIndex)?.optionGuid
                    val extra = edit_question_view.text.toString()
                    val reportData = HashMap<String, String>()
                    guid?.run { reportData.put("surveyGuid", this) }
                    templateKey?.run { reportData.put("templateKey", this) }
                    optionGuid?.run { reportData.put("optionGuid", this) }
                    reportData.put("extra", extra)

                    val tm = SNTemplateManager.getInstance()
                    tm.reportSurveyEvent(reportData)
                    tm.submitSurvey(reportData)

                    dialog?.dismiss()
                }

                override fun onClose() {
                    dialog?.dismiss()
                }

            }
        }
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    // Callbacks for the close and submit buttons. They are set through setOnQuestionListener, or
    // replaced by ensureDialog.
    interface SNProblemViewListener {
        fun onSubmit()
        fun onClose()
    }
}
