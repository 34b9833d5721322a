/*
 * Behaves as a NestedScrollView but reports a zero top fading-edge strength, so no fade is drawn
 * along its top edge.
 */
package com.cytavel.userbundle.business.versionupdate.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * desc   : 消除顶部的阴影
 */
class CustomNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int=0) :
    NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * 顶部阴影
     */
    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
