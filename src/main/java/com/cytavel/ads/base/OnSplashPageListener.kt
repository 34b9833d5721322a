/*
 * Splash page callbacks for skip, render success and load; the view and creative may be null.
 */
package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

interface OnSplashPageListener {
    fun onSkip()
    fun onSplashRenderSuccess(creative: HBAdCreativeBean?)
    fun onSplashLoaded(splashView: View?, creative: HBAdCreativeBean?)
}
