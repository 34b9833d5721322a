/*
 * Converts dp to pixels with the system display density, rounding up after adding 0.5.
 */
package com.cytavel.adapter.compose.utils

import android.content.res.Resources

object DpUtils {
    /**
     * For example, 1 dp at density 2.625 gives 3.125, which is rounded up to 4.
     */
    fun dpToPx(dpValue: Float): Int {
        val scaleDensity = getResources().displayMetrics.density
        return Math.ceil((dpValue * scaleDensity + 0.5f).toDouble()).toInt()
    }

    private fun getResources(): Resources {
        return Resources.getSystem()
    }
}
