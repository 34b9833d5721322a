package com.cytavel.platform.balance.util.SpannableString

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * 拼接文案，applyStyle 把之后追加的部分加粗
 */
class SpannableStringUtil private constructor(text: CharSequence) {

    private val builder = SpannableStringBuilder(text)
    private var styleStart = -1

    fun append(text: CharSequence?): SpannableStringUtil {
        if (styleStart < 0) styleStart = builder.length
        builder.append(text ?: "")
        return this
    }

    /** 加粗第一次 append 以来的文字 */
    fun applyStyle(): SpannableStringUtil {
        if (styleStart in 0 until builder.length) {
            builder.setSpan(StyleSpan(Typeface.BOLD), styleStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    fun create(): SpannableStringBuilder = builder

    companion object {
        fun of(text: CharSequence?): SpannableStringUtil = SpannableStringUtil(text ?: "")
    }
}
