package com.cytavel.ads.ext

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/**
 * The ads' experiments, read from the app's A/B test client.
 */
object ABTest {
    private const val EXP_OPTIMIZE = "hb_ads_release_optimize"
    private const val VERSION_ON = "1"

    /**
     * Whether an ad view releases its shown template when it is destroyed. On when the A/B client
     * is not set up.
     */
    fun useOptimize(context: Context): Boolean = try {
        CytaVelAbTest.getInstance().getVersion(context, EXP_OPTIMIZE, VERSION_ON, null, null) == VERSION_ON
    } catch (e: IllegalStateException) {
        true
    }
}
