package com.cytavel.allpay.base.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** 单行滚动（跑马灯）文字，点击交给 OnTapListener */
class PayScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnScrollCallBack {
        fun onScrollEnd()
    }

    interface OnTapListener {
        fun click(view: View?, callback: OnScrollCallBack?)
    }

    val textView: TextView = TextView(context).apply {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isSelected = true
    }

    init {
        addView(textView)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setOnTap(listener: OnTapListener?) {
        setOnClickListener { listener?.click(it, null) }
        textView.setOnClickListener { listener?.click(it, null) }
    }
}
