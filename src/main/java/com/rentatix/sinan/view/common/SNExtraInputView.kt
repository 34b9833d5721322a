/*
 * Inflates a text input whose wrapper opens the soft keyboard when tapped. The input is capped at
 * 50 characters. Each change refreshes a character counter and is forwarded to an optional
 * listener. The hint is set through a span so that it keeps a fixed 14dp size.
 */
package com.rentatix.sinan.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.com.zrent.app.R
import com.rentatix.sinan.utils.ViewUtils

class SNExtraInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyle
) {
    interface SNExtraInputListener {
        fun onInputChanged(charS: CharSequence?)
    }

    /**
     * Optional and set after construction, so changes made before it is assigned are not
     * forwarded.
     */
    var snExtraInputListener: SNExtraInputListener? = null

    init {
        init(context)
    }

    /**
     * Public and also run from the init block; a second call would inflate the layout again and
     * add another watcher.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.sn_layout_extra_input, this, true)
        findViewById<RelativeLayout>(R.id.edit_wrapper).setOnClickListener {
            val edit_input = findViewById<AppCompatEditText>(R.id.edit_input)
            ViewUtils.showSoftInput(edit_input, 0)
        }
        // LengthFilter cuts typed or pasted text at 50 characters, so the counter never goes above
        // 50.
        findViewById<AppCompatEditText>(R.id.edit_input).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        findViewById<AppCompatEditText>(R.id.edit_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charS: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(charS: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter uses the length of the whole current text. For example, "abc"
                    // formats 3 into the string resource. A null charS passes null.
                    findViewById<TextView>(R.id.tv_editnums).text = context.getString(R.string.sn_question_input, charS?.length)
                    snExtraInputListener?.onInputChanged(charS)
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            })
    }

    /**
     * The span covers the whole hint, and dip=true reads hitSize as dp, independent of the
     * EditText's own text size.
     */
    private fun setStyledHint(editText: EditText, hitSize: Int, hintContent: CharSequence) {
        val span = SpannableString(hintContent)
        span.setSpan(AbsoluteSizeSpan(hitSize, true), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(span)
    }

    /**
     * Returns the current text; an empty field gives "".
     */
    fun getInputText(): String {
        return findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
    }

    fun setHintText(charSequence: CharSequence) {
        val hintEt = findViewById<AppCompatEditText>(R.id.edit_input)
        // This 14 is in dp because of the span's dip flag.
        setStyledHint(hintEt, 14, charSequence)
    }
}
