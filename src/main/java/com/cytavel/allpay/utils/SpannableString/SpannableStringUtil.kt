package com.cytavel.allpay.utils.SpannableString

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/** 链式拼接富文本：样式作用于最近一次 append 的片段 */
object SpannableStringUtil {

    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder().append(text)

    class Builder {
        private val builder = SpannableStringBuilder()
        private var start = 0

        fun append(text: CharSequence): Builder {
            start = builder.length
            builder.append(text)
            return this
        }

        fun setBold(): Builder = span(StyleSpan(Typeface.BOLD))

        fun setForegroundColor(color: Int): Builder = span(ForegroundColorSpan(color))

        fun setClickSpan(span: ClickableSpan): Builder = span(span)

        private fun span(what: Any): Builder {
            builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun create(): SpannableStringBuilder = builder
    }
}
