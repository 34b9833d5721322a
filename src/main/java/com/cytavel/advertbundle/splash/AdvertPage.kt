/*
 * Holds weak references to the current splash view and finish callback. Release destroys the view
 * and reports a skip; unset or collected references are skipped silently.
 */
package com.cytavel.advertbundle.splash

import com.cytavel.ads.widget.splash.HBSplashPageView
import java.lang.ref.WeakReference

internal object AdvertPage {
    var splashView: WeakReference<HBSplashPageView>? = null
    var finishCallback: WeakReference<AdvertFinishCallBack>? = null

    fun release() {
        splashView.let { it?.get()?.onDestroy() }
        finishCallback.let { it?.get()?.onSkip() }
    }
}
