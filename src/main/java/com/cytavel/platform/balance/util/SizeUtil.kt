package com.cytavel.platform.balance.util

import android.content.Context

object SizeUtil {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())
}

object DeviceUtils {
    fun dp2px(context: Context, dp: Float): Int = SizeUtil.dp2px(context, dp)

    fun dpToPx(context: Context, dp: Float): Int = SizeUtil.dp2px(context, dp)
}
