package com.cytavel.platform.balance.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import cn.com.zrent.app.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.internal.InternalAbstract

/**
 * 余额页下拉刷新的头部：居中的白色转圈（页面头部是深色背景）
 */
class BalanceRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    InternalAbstract(context, attrs, 0), RefreshHeader {

    init {
        val size = (24 * resources.displayMetrics.density).toInt()
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        addView(ProgressBar(context).apply {
            indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.pb_color_w))
        }, LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT) })
    }
}
