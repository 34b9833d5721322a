package com.cytavel.ads.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.FrameLayout

/**
 * The height spec that keeps width / height at ratio for a measured width (the given spec when
 * ratio is 0 or the width is open); shared by the ratio views.
 */
internal fun ratioHeightSpec(widthMeasureSpec: Int, heightMeasureSpec: Int, ratio: Float): Int =
    if (ratio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
        MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(), MeasureSpec.EXACTLY)
    } else {
        heightMeasureSpec
    }

/**
 * A FrameLayout that keeps a width:height ratio (when set) and clips itself to rounded corners,
 * with an optional outline.
 */
open class RatioFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** width / height; 0 keeps the measured height. */
    var ratio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val rect = RectF()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var strokeRadius = 0f

    fun setRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .copyInto(radii)
        invalidate()
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        strokePaint.strokeWidth = width
        strokePaint.color = color
        strokeRadius = radius
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, ratioHeightSpec(widthMeasureSpec, heightMeasureSpec, ratio))
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.dispatchDraw(canvas)
        } else {
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(rect, radii, Path.Direction.CW)
            val save = canvas.save()
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(save)
        }
        if (strokePaint.strokeWidth > 0f) {
            val half = strokePaint.strokeWidth / 2
            rect.set(half, half, width - half, height - half)
            canvas.drawRoundRect(rect, strokeRadius, strokeRadius, strokePaint)
        }
    }
}
