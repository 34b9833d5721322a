package com.cytavel.ads.widget

import android.graphics.Color

/**
 * The colours of an insert ad's page indicator.
 */
class CustomIndicatorConfig(
    var indicatorColor: Int = Color.parseColor("#66FFFFFF"),
    var indicatorSelectorColor: Int = Color.WHITE
)

/**
 * An ad view that may carry its own indicator colours.
 */
interface ICustomIndicatorConfig {
    fun getIndicatorConfig(): CustomIndicatorConfig?
}
