package com.cytavel.ads.utils

import android.content.res.Resources

object DpUtils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun px2dp(px: Float): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
