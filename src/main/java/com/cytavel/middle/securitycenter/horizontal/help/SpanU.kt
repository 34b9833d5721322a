package com.cytavel.middle.securitycenter.horizontal.help

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.cytavel.middle.securitycenter.entity.VideoConfig

/** Capture tips: the parts written between "<" and ">" are shown bold and highlighted. */
object SpanU {

    fun toSpannable(text: String): Spanned {
        val builder = SpannableStringBuilder()
        var index = 0
        while (index < text.length) {
            val open = text.indexOf('<', index)
            val close = if (open < 0) -1 else text.indexOf('>', open + 1)
            if (open < 0 || close < 0) {
                builder.append(text, index, text.length)
                break
            }
            builder.append(text, index, open)
            val start = builder.length
            builder.append(text, open + 1, close)
            builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFC53D")), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = close + 1
        }
        return builder
    }

    /** The capture requirements of a vehicle video: the configured notice, else the default one. */
    fun buildDetailMsg(videoConfig: VideoConfig?): Spanned =
        toSpannable(videoConfig?.camera_notice ?: "请从车辆<后方>拍摄，确保<车牌号>清晰可见")
}
