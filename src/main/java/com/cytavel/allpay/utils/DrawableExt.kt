package com.cytavel.allpay.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

private fun Context.dp(value: Float): Float = value * resources.displayMetrics.density

/** 四角同为 radius（dp）的纯色圆角背景 */
fun createRoundedBackground(context: Context, color: Int, radius: Int): Drawable =
    GradientDrawable().apply {
        setColor(color)
        cornerRadius = context.dp(radius.toFloat())
    }

/** 各角半径（dp）依次为左上、右上、右下、左下 */
fun createRoundedRectDrawable(
    context: Context,
    color: Int,
    topLeft: Int,
    topRight: Int,
    bottomRight: Int,
    bottomLeft: Int
): Drawable = GradientDrawable().apply {
    setColor(color)
    val tl = context.dp(topLeft.toFloat())
    val tr = context.dp(topRight.toFloat())
    val br = context.dp(bottomRight.toFloat())
    val bl = context.dp(bottomLeft.toFloat())
    cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
}

/** 带描边的圆角背景，strokeWidth 与 radius 以 dp 计 */
fun Context.roundRect(color: Int, strokeWidth: Float = 0f, strokeColor: Int = 0, radius: Int = 0): Drawable =
    GradientDrawable().apply {
        setColor(color)
        cornerRadius = dp(radius.toFloat())
        if (strokeWidth > 0f) {
            setStroke(dp(strokeWidth).toInt().coerceAtLeast(1), strokeColor)
        }
    }
