package com.cytavel.magiccube.parser.engine

import android.content.Context

/**
 * Stand-in for the magic cube's flexbox (Yoga) layout engine, which is not rebuilt: cards are
 * shown by the MagicBoxLayout stand-in. init only records that the engine was started.
 */
object YogaEngine {

    var isInitialized = false
        private set

    @JvmStatic
    fun init(context: Context) {
        isInitialized = true
    }
}
