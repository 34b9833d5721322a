package com.cytavel.ads.base.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cytavel.ads.ext.dp2px

/**
 * Draws one mark per page, the selected one in its own colour. Style 0 draws dots (the width is
 * radius * ratio), other styles draw bars of the given line widths. Sizes are in dp.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Indicator {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var count = 0
    private var selected = 0
    private var color = Color.parseColor("#66FFFFFF")
    private var selectedColor = Color.WHITE
    private var style = 0
    private var radius = 3f.dp2px
    private var selectedRadius = 3f.dp2px
    private var spacing = 6f.dp2px
    private var lineWidth = 6f.dp2px
    private var selectedLineWidth = 6f.dp2px
    private var ratio = 1f

    fun setIndicatorColor(color: Int) = apply { this.color = color }

    fun setIndicatorSelectorColor(color: Int) = apply { selectedColor = color }

    fun setIndicatorStyle(style: Int) = apply { this.style = style }

    fun setIndicatorRadius(radiusDp: Float) = apply { radius = radiusDp.dp2px }

    fun setIndicatorSelectedRadius(radiusDp: Float) = apply { selectedRadius = radiusDp.dp2px }

    fun setIndicatorSpacing(spacingDp: Float) = apply { spacing = spacingDp.dp2px }

    fun setIndicatorLineWidth(widthDp: Float) = apply { lineWidth = widthDp.dp2px }

    fun setIndicatorSelectedLineWidth(widthDp: Float) = apply { selectedLineWidth = widthDp.dp2px }

    fun setIndicatorRatio(ratio: Float) = apply { this.ratio = ratio }

    override fun getView(): View = this

    override fun initIndicatorCount(pagerCount: Int) {
        count = pagerCount
        selected = 0
        visibility = if (pagerCount > 1) VISIBLE else GONE
        requestLayout()
    }

    override fun onPageSelected(position: Int) {
        if (count == 0) return
        selected = position % count
        invalidate()
    }

    private fun markWidth(isSelected: Boolean): Float = when (style) {
        0 -> (if (isSelected) selectedRadius else radius).let { if (ratio > 1f) it * ratio else it * 2 }
        else -> if (isSelected) selectedLineWidth else lineWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0f
        for (i in 0 until count) width += markWidth(i == selected)
        if (count > 1) width += spacing * (count - 1)
        val height = 2 * maxOf(radius, selectedRadius)
        setMeasuredDimension(width.toInt() + paddingLeft + paddingRight, height.toInt() + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        var left = paddingLeft.toFloat()
        val height = 2 * maxOf(radius, selectedRadius)
        for (i in 0 until count) {
            val isSelected = i == selected
            val w = markWidth(isSelected)
            val r = if (isSelected) selectedRadius else radius
            paint.color = if (isSelected) selectedColor else color
            val top = paddingTop + (height - 2 * r) / 2
            rect.set(left, top, left + w, top + 2 * r)
            canvas.drawRoundRect(rect, r, r, paint)
            left += w + spacing
        }
    }
}
