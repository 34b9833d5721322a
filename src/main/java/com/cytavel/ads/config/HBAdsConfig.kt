package com.cytavel.ads.config

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The app's ads configuration; [retrofit] is the app's gateway client the ads are requested through.
 */
class HBAdsConfig(retrofit: Retrofit) : BaseAdsConfig(retrofit) {

    /**
     * The OkHttp client behind the gateway client, for the third-party tracking links.
     */
    val okClient: OkHttpClient
        get() = retrofit.callFactory() as? OkHttpClient ?: OkHttpClient()
}
