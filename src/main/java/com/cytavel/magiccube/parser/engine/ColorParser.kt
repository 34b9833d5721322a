package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/**
 * Colours as styles write them: "#RGB", "#RRGGBB", "#RRGGBBAA" (alpha last), "rgb(r,g,b)" and
 * "rgba(r,g,b,a)" with a from 0 to 1, or a colour name. Anything else throws
 * IllegalArgumentException.
 */
object ColorParser {

    @JvmStatic
    fun parseColor(color: String): Int {
        val text = color.trim()
        if (text.startsWith("#")) {
            val hex = text.substring(1)
            return when (hex.length) {
                3 -> Color.parseColor("#" + hex.map { "$it$it" }.joinToString(""))
                6 -> Color.parseColor(text)
                8 -> Color.parseColor("#" + hex.substring(6) + hex.substring(0, 6))
                else -> throw IllegalArgumentException("Unknown color: $color")
            }
        }
        if (text.startsWith("rgb")) {
            val parts = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')')).split(",").map { it.trim() }
            val alpha = if (parts.size == 4) (parts[3].toFloat() * 255).toInt() else 255
            return Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
        }
        return Color.parseColor(text)
    }
}
