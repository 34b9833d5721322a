package com.cytavel.allpay.base.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** 应付金额：立减后金额，立减前金额不同时划线显示在旁 */
class AmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val afterTv = TextView(context).apply { textSize = 28f }
    private val beforeTv = TextView(context).apply {
        textSize = 14f
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    init {
        orientation = HORIZONTAL
        addView(afterTv)
        addView(beforeTv)
    }

    fun setAmount(beforeAmount: String, afterAmount: String) {
        afterTv.text = "¥$afterAmount"
        if (beforeAmount != afterAmount) {
            beforeTv.text = "¥$beforeAmount"
            beforeTv.visibility = View.VISIBLE
        } else {
            beforeTv.visibility = View.GONE
        }
    }

    fun getAmountText(): CharSequence = afterTv.text
}
