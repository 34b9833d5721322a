package com.cytavel.vehicle.ui.widget.guideview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 引导层：盖在界面上的半透明遮罩，目标处挖出高亮区，点击任意处关闭
 */
class Guide internal constructor(private val builder: GuideBuilder) {
    private var mask: MaskView? = null

    fun show(activity: Activity) {
        val target = builder.targetView ?: return
        val content = activity.window.decorView as ViewGroup
        val rect = Rect()
        target.getGlobalVisibleRect(rect)
        rect.left -= builder.paddingLeft
        rect.right += builder.paddingRight
        val mask = MaskView(activity, RectF(rect), builder)
        val inflater = LayoutInflater.from(activity)
        builder.components.forEach { component ->
            val view = component.getView(inflater)
            mask.addView(view, place(component, view, rect))
        }
        mask.setOnClickListener { dismiss() }
        content.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.mask = mask
    }

    fun dismiss() {
        mask?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mask = null
    }

    private fun place(component: Component, view: View, target: Rect): FrameLayout.LayoutParams {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = view.measuredWidth
        val height = view.measuredHeight
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val alignedX = when (component.getFitPosition()) {
            Component.FIT_END -> target.right - width
            Component.FIT_CENTER -> target.centerX() - width / 2
            else -> target.left
        }
        val alignedY = when (component.getFitPosition()) {
            Component.FIT_END -> target.bottom - height
            Component.FIT_CENTER -> target.centerY() - height / 2
            else -> target.top
        }
        when (component.getAnchor()) {
            Component.ANCHOR_LEFT -> { params.leftMargin = target.left - width; params.topMargin = alignedY }
            Component.ANCHOR_TOP -> { params.leftMargin = alignedX; params.topMargin = target.top - height }
            Component.ANCHOR_RIGHT -> { params.leftMargin = target.right; params.topMargin = alignedY }
            Component.ANCHOR_BOTTOM -> { params.leftMargin = alignedX; params.topMargin = target.bottom }
            else -> { params.leftMargin = alignedX; params.topMargin = alignedY }
        }
        params.leftMargin += component.getXOffset()
        params.topMargin += component.getYOffset()
        return params
    }

    @SuppressLint("ViewConstructor")
    private class MaskView(context: Context, private val target: RectF, private val builder: GuideBuilder) :
        FrameLayout(context) {
        private val maskPaint = Paint().apply { color = Color.argb(builder.alpha, 0, 0, 0) }
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            if (builder.graphStyle == 1) {
                canvas.drawCircle(target.centerX(), target.centerY(), maxOf(target.width(), target.height()) / 2, holePaint)
            } else {
                canvas.drawRoundRect(target, builder.corner.toFloat(), builder.corner.toFloat(), holePaint)
            }
        }
    }
}
