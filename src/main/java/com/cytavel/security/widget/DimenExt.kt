package com.cytavel.security.widget

import android.content.res.Resources

/**
 * dp 转 px，按系统屏幕密度四舍五入
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
