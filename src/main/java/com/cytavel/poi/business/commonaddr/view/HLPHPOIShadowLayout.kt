package com.cytavel.poi.business.commonaddr.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.utils.dp

/** The add button's holder: its shadow shows with the given strength (0 none, 1 full). */
class HLPHPOIShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    fun setShadowAlpha(alpha: Float) {
        elevation = alpha * 8.dp
    }
}
