/*
 * ID-card verification dialog in which the first six characters are shown as fixed text and the
 * rest are typed. Its layout is inflated and wired in the constructor, but it is only attached,
 * and the window sized and dimmed, in show(). Confirm hands the typed text to
 * onClickConfirmBtnListener without closing the dialog. Callers report problems through
 * setErrorText and set the prefix through setFirstSixText, which also caps how much more can be
 * typed.
 */
package com.cytavel.userbundle.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 *@desc: 实名认证的输入身份验证对话框
 */
class VerifyIdCardAlertDialog(context: Context) : AlertDialog(context) {

    private lateinit var clearTv: TextView
    private lateinit var closeIv: ImageView
    private lateinit var confirmTv: TextView
    private lateinit var inputEdit: EditText
    private lateinit var errorTv: TextView
    private lateinit var firstSixTv: TextView
    private lateinit var rootView: View

    /**
     * Inflates and binds at construction, so the lateinit views are ready before any setter is
     * called, even before show().
     */
    init {
        init()
    }

    private fun bindViews() {
        clearTv = rootView.findViewById(cn.com.zrent.app.R.id.clearTv)
        inputEdit = rootView.findViewById(cn.com.zrent.app.R.id.inputEdit)
        confirmTv = rootView.findViewById(cn.com.zrent.app.R.id.confirmTv)
        closeIv = rootView.findViewById(cn.com.zrent.app.R.id.closeIv)
        errorTv = rootView.findViewById(cn.com.zrent.app.R.id.errorTv)
        firstSixTv = rootView.findViewById(cn.com.zrent.app.R.id.firstSixTv)
    }

    private fun init() {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.activity_verify_id_card_dialog, null)
        bindViews()
        initView()
        // 点击外部不可取消
        setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        clearTv.setOnClickListener {
            inputEdit.setText("")
        }
        confirmTv.setOnClickListener {
            // Passes the raw text, possibly empty; the dialog stays open until the close icon is
            // tapped or the caller dismisses it.
            onClickConfirmBtnListener?.invoke(inputEdit.text.toString())
        }
        closeIv.setOnClickListener {
            dismiss()
        }
    }

    private fun adjustWindow() {
        window?.let {
            val attributes = it.attributes
            attributes.dimAmount = 0.5f
            attributes.horizontalMargin = 0f
            val defaultDisplay = it.windowManager.defaultDisplay
            val point = Point()
            defaultDisplay.getSize(point)

            // Portrait uses the screen width less 38dp per side, e.g. 1080px with 38dp at 3x
            // (114px) gives 852px; landscape uses a fixed 320dp.
            attributes.width = if (isScreenOrientationPortrait()) {
                point.x - 2 * it.context.resources
                    .getDimensionPixelSize(R.dimen.hmui_size_38dp)
            } else {
                it.context.resources
                    .getDimensionPixelSize(R.dimen.hmui_size_320dp)
            }
            it.attributes = attributes
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside
            // this AlertDialog.
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun isScreenOrientationPortrait(): Boolean {
        val orientation = context.resources.configuration.orientation
        return orientation == Configuration.ORIENTATION_PORTRAIT
    }

    var onClickConfirmBtnListener: ((String) -> Unit)? = null

    fun setErrorText(text: String?) {
        if (text.isNullOrBlank()) {
            errorTv.visibility = View.GONE
        } else {
            errorTv.visibility = View.VISIBLE
            errorTv.text = text
        }
    }

    fun setFirstSixText(text: String?) {
        // A blank value leaves the previous text and input filter unchanged.
        if (text.isNullOrBlank()) return
        firstSixTv.text = text
        // 限制剩下的字符串只能输入多少个
        val array = arrayOf<InputFilter>(InputFilter.LengthFilter(18 - firstSixTv.length()))
        inputEdit.filters = array
    }

    override fun show() {
        super.show()
        // Set after super.show() so the inflated view and window attributes are applied to the
        // window the dialog has already set up.
        setContentView(rootView)
        adjustWindow()
    }

}
