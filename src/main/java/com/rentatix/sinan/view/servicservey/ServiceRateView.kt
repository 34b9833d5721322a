package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One rating of the service survey (its text from the layout). A tap selects it and tells the
 * listener; resetState clears the selection when another rating is chosen.
 */
class ServiceRateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnRateListener {
        fun onRateChanged(rateText: String?, view: ServiceRateView?)
    }

    private var onRateListener: OnRateListener? = null

    init {
        gravity = Gravity.CENTER
        setOnClickListener {
            isSelected = true
            onRateListener?.onRateChanged(getRateText(), this)
        }
    }

    fun setOnRateListener(listener: OnRateListener?) {
        onRateListener = listener
    }

    fun getRateText(): String = text.toString()

    fun resetState() {
        isSelected = false
    }
}
