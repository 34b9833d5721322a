package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Typeface

/**
 * Fonts the cards name, from the app's assets ("fonts/<name>.ttf" or ".otf"), loaded once each.
 * An unknown font gives the default typeface.
 */
object TypefaceUtils {

    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun getTypeface(context: Context, name: String): Typeface = synchronized(cache) {
        cache.getOrPut(name) {
            listOf("ttf", "otf").firstNotNullOfOrNull {
                try {
                    Typeface.createFromAsset(context.assets, "fonts/$name.$it")
                } catch (e: Exception) {
                    null
                }
            } ?: Typeface.DEFAULT
        }
    }
}
