package com.cytavel.ads.config

/**
 * The host app's login, for ads that need a logged-in user.
 */
interface IOnAdsHandler {
    fun gotoLogin(callback: IOnLoginCallback)
    fun hasLogin(): Boolean
}
