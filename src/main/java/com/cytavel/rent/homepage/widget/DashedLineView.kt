/*
 * Draws a vertical dashed divider. The paint is built once, with stroke width, dash length and gap
 * given in dp and converted to pixels using the screen density. `onDraw` draws one line down the
 * horizontal centre of the view over its full height.
 */
package com.cytavel.rent.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

/**
 * 竖向虚线分割线
 */
class DashedLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        private const val STROKE_WIDTH_DP = 1f
        private const val DASH_LENGTH_DP = 2.5f
        private const val DASH_GAP_DP = 2.5f
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // For example, at density 3 the stroke is 3 px, and each dash and each gap is 7.5 px.
        val density = resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.homepage_color_DCE1E6)
        strokeWidth = STROKE_WIDTH_DP * density
        // A phase of 0 makes the pattern start with a dash at the top.
        pathEffect = DashPathEffect(
            floatArrayOf(DASH_LENGTH_DP * density, DASH_GAP_DP * density),
            0f
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on `centerX`, so half of its width lies on each side of the line.
        val centerX = width / 2f
        canvas.drawLine(centerX, 0f, centerX, height.toFloat(), paint)
    }
}
