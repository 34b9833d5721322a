package com.cytavel.advertbundle.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a view's corners and draws a white border over its edge (as the view's foreground), with
 * the given width and opacity.
 */
class BorderHelper(private val context: Context, private val view: View?) {
    private var cornerRadius = 0f
    private var borderAlpha = 1f
    private var borderWidth = 0

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius.toFloat()
        apply()
    }

    fun setBorderAlpha(alpha: Float) {
        borderAlpha = alpha
        apply()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        apply()
    }

    private fun apply() {
        val target = view ?: return
        target.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, cornerRadius)
            }
        }
        target.clipToOutline = cornerRadius > 0
        target.foreground = GradientDrawable().apply {
            cornerRadius = this@BorderHelper.cornerRadius
            setStroke(borderWidth, Color.argb((borderAlpha * 255).toInt(), 255, 255, 255))
        }
    }
}
