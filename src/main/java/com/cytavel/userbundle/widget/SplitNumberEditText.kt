package com.cytavel.userbundle.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * A number input that shows its digits in groups separated by spaces: 3, 4 and the rest (a phone
 * number of 11 digits in the fixed mode, any length in the flexible one or as text input, such as an
 * ID card number). splitText is the text
 * without the spaces, rawDigits the digits alone; a maximum of raw digits, when above 0, cuts
 * longer input.
 */
class SplitNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    enum class PhoneFormatMode {
        FIXED_3_4_4,
        FLEXIBLE_3_4_X
    }

    interface OnSplitEditKeyListener {
        fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?)
    }

    private var formatMode = PhoneFormatMode.FIXED_3_4_4
    private var formatting = false
    private var onSplitEditKeyListener: OnSplitEditKeyListener? = null

    var maximumRawDigitCount: Int = 0

    val splitText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    val rawDigits: String
        get() = text?.toString()?.filter { it.isDigit() } ?: ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                formatting = true
                var plain = s.toString().replace(" ", "")
                val limit = if (maximumRawDigitCount > 0) maximumRawDigitCount
                    else if (formatMode == PhoneFormatMode.FIXED_3_4_4
                        && inputType and InputType.TYPE_MASK_CLASS != InputType.TYPE_CLASS_TEXT) 11 else 0
                if (limit > 0 && plain.length > limit) {
                    plain = plain.substring(0, limit)
                }
                val formatted = format(plain)
                if (formatted != s.toString()) {
                    s.replace(0, s.length, formatted)
                }
                formatting = false
            }
        })
        setOnKeyListener { v, keyCode, event ->
            onSplitEditKeyListener?.onSplitEditKey(v, keyCode, event)
            false
        }
    }

    private fun format(plain: String): String {
        val sb = StringBuilder()
        for (i in plain.indices) {
            if (i == 3 || i == 7) sb.append(' ')
            sb.append(plain[i])
        }
        return sb.toString()
    }

    fun setPhoneFormatMode(mode: PhoneFormatMode) {
        formatMode = mode
        setText(text?.toString())
    }

    fun setOnSplitEditKeyListener(listener: OnSplitEditKeyListener?) {
        onSplitEditKeyListener = listener
    }
}
