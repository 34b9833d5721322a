package com.cytavel.advertbundle.splash

/**
 * The home page, told when the splash advert is over (shown or skipped).
 */
interface AdvertFinishCallBack {
    fun onSkip()
}
