package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image of an advert (dialog picture, banner, position art). With a ratio set (width to
 * height), its height follows its width.
 */
open class AdvertImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratio = 0f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f && measuredWidth > 0) {
            setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
        }
    }
}
