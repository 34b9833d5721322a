package com.cytavel.advertbundle.splash.view

/**
 * Told by the splash view when its ad is over (the video or GIF ended, or could not play).
 */
interface LoadSplashListener {
    fun onFinish()
}
