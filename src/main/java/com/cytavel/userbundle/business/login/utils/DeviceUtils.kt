package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.util.TypedValue

object DeviceUtils {

    /** dp to pixels on the context's display; without a context the value stays as it is. */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Float {
        val metrics = context?.resources?.displayMetrics ?: return dp
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }
}
