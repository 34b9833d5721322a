package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a view's corners by clipping it to a rounded outline.
 */
class BorderHelper(private val context: Context, private val view: View?) {

    fun setRadius(radius: Float) {
        val target = view ?: return
        target.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        target.clipToOutline = radius > 0
        target.invalidateOutline()
    }

    fun setRadius(radius: Int) = setRadius(radius.toFloat())
}
