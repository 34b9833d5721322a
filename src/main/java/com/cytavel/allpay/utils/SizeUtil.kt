package com.cytavel.allpay.utils

import android.content.Context

class SizeUtil private constructor() {

    fun dpToPx(context: Context, dp: Float): Int = DeviceUtils.dip2px(context, dp)

    companion object {
        @JvmStatic
        val instance: SizeUtil by lazy { SizeUtil() }
    }
}
