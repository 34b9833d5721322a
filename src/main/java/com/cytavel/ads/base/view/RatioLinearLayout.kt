package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A linear layout that keeps a width:height ratio (0 keeps the measured height).
 */
open class RatioLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** width / height */
    var ratio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, ratioHeightSpec(widthMeasureSpec, heightMeasureSpec, ratio))
    }
}
