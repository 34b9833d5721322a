package com.cytavel.ads.library_ads_base.interfaces

/**
 * What a platform SDK is initialised with.
 */
data class HBSDKParams(val appId: String)
