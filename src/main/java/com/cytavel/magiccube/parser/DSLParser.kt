package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSON
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.MagicStarer

/**
 * Parses a card's DSL style (JSON) into its layout model, and keeps the screen metrics the style
 * units are scaled by: dp by the density, sp by the scaled density, rpx by width / 750.
 */
object DSLParser {

    var density: Float = 1f
        private set
    var scaledDensity: Float = 1f
        private set
    var screenRatio: Float = 1f
        private set
    private var starterProvider: (() -> MagicStarer)? = null

    @JvmStatic
    fun setDensity(density: Float) {
        this.density = density
    }

    @JvmStatic
    fun setScaledDensity(scaledDensity: Float) {
        this.scaledDensity = scaledDensity
    }

    @JvmStatic
    fun setScreenRatio(ratio: Float) {
        this.screenRatio = ratio
    }

    @JvmStatic
    fun setStarterProvider(provider: () -> MagicStarer) {
        this.starterProvider = provider
    }

    fun getStarter(): MagicStarer? = starterProvider?.invoke()

    /**
     * A blank text or one that is not a JSON object gives null.
     */
    @JvmStatic
    fun parse(style: String?): LayoutViewModel? {
        if (style.isNullOrBlank()) return null
        val root = JSON.parseObject(style) ?: return null
        return LayoutViewModel(root)
    }

    object ErrorCode {
        @JvmStatic
        fun styleCacheIsNull(): Int = 101

        @JvmStatic
        fun styleModelInvalid(): Int = 102
    }
}
