package com.cytavel.ads.feedback.widget

import android.content.Context

object HBUIDisplayHelper {
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
