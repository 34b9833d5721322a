/*
 * Turns CSS-style "rgb(r, g, b)" and "rgba(r, g, b, a)" strings into packed ARGB color ints,
 * falling back to a color resource. getColorValue is the public entry: it picks a parser by a
 * case-insensitive prefix. Each parser resolves the fallback itself and returns it when the input
 * is empty or malformed or has the wrong number of parts. A defaultColor of 0 gives a fallback of
 * 0 without any resource lookup.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cytavel.android.component.logger.core.HiLogger

object ColorUtils {
    /**
     * @param rgb "rgb(red, green, blue)"
     */
    @ColorInt
    private fun getColorFromRGB(context: Context, rgb: String?, @ColorRes defaultColor: Int): Int {
        val color = if (defaultColor == 0) 0 else ContextCompat.getColor(context, defaultColor)
        if (rgb.isNullOrEmpty()) return color
        var a = 0xFF
        var r = 0
        var g = 0
        var b = 0

        try {
            // Offset 4 skips "rgb(" and the end index drops the last character, so "rgb(255, 0,
            // 0)" becomes "255, 0, 0" and then [255, 0, 0]; a non-numeric part throws and is
            // caught below.
            val rgbList = rgb.subSequence(4, rgb.lastIndex).split(",").map { it.trim().toInt() }
            if (rgbList.size != 3) return color
            r = rgbList[0]
            g = rgbList[1]
            b = rgbList[2]
        } catch (e: Exception) {
            HiLogger.e(e.message)
            return color
        }

        // Alpha is fixed at 0xFF, so 255, 0, 0 packs to 0xFFFF0000.
        return a.shl(24) or (r.shl(16)) or (g.shl(8)) or b
    }

    @ColorInt
    private fun getColorFromRGBA(context: Context, rgba: String?, @ColorRes defaultColor: Int): Int {
        val color = if (defaultColor == 0) 0 else ContextCompat.getColor(context, defaultColor)
        if (rgba.isNullOrEmpty()) return color
        var a = 0
        var r = 0
        var g = 0
        var b = 0

        try {
            // Offset 5 skips "rgba(", and parts are parsed as floats so that the alpha fraction
            // can be read.
            val rgbaList = rgba.subSequence(5, rgba.lastIndex).split(",").map { it.trim().toFloat() }
            if (rgbaList.size != 4) return color
            r = rgbaList[0].toInt()
            g = rgbaList[1].toInt()
            b = rgbaList[2].toInt()
            // The alpha fraction is scaled to 0..255 with rounding: 0.5 gives 127.5 + 0.5 = 128.
            // The color parts are truncated by toInt.
            a = (255 * rgbaList[3] + 0.5F).toInt()
        } catch (e: Exception) {
            HiLogger.e(e.message)
            return color
        }

        return a.shl(24) or (r.shl(16)) or (g.shl(8)) or b
    }

    @ColorInt
    fun getColorValue(context: Context, rgba: String?, @ColorRes defaultColor: Int): Int {
        val color = if (defaultColor == 0) 0 else ContextCompat.getColor(context, defaultColor)
        if (rgba.isNullOrBlank()) return color

        // 兼容 rgba/rgb 且应该是不区分大小写
        return when {
            // "rgba" must be tested before "rgb", because every "rgba" string also starts with
            // "rgb".
            rgba.startsWith("rgba", true) -> getColorFromRGBA(context, rgba, defaultColor)
            rgba.startsWith("rgb", true) -> getColorFromRGB(context, rgba, defaultColor)
            else -> color
        }
    }
}
