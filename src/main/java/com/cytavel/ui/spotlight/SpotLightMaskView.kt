package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The dimmed screen with a clear circle over the spot. */
class SpotLightMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#B3000000") }
    private val path = Path()
    private var spotX = 0f
    private var spotY = 0f
    private var spotRadius = 0f

    /** (left, top) is the corner of the spot's square, radius half its side. */
    fun updateSpot(left: Float, top: Float, radius: Float) {
        spotX = left + radius
        spotY = top + radius
        spotRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (spotRadius > 0) {
            path.addCircle(spotX, spotY, spotRadius, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
