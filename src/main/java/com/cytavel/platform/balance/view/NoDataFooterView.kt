package com.cytavel.platform.balance.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import cn.com.zrent.app.R

/**
 * 列表末尾的“没有更多了”
 */
class NoDataFooterView(context: Context) : TextView(context) {
    init {
        val pad = (16 * resources.displayMetrics.density).toInt()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(pad, pad, pad, pad)
        textSize = 12f
        setTextColor(resources.getColor(R.color.pb_color_999999))
        setText(R.string.pb_common_no_more_data)
    }
}
