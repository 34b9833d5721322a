/*
 * Holds the offline web settings, built through a nested builder, and a caching policy interface
 * whose default methods decide by exact host matches; build passes the builder's current fields to
 * the private constructor.
 */
package com.cytavel.hb.web.offline

import android.net.Uri

import com.cytavel.hb.web.plugin.RealmLoaderPluginInterface

class HbWebOfflineConfig private constructor(
    val enableOffline: Boolean = true, val cacheStrategy: CacheStrategy? = object : CacheStrategy {},
    val extraWebSourceLoader: List<RealmLoaderPluginInterface>? = null
) {

    class Builder {
        private var enableOffline: Boolean = true
        private var cacheStrategy: CacheStrategy? = object : CacheStrategy {}
        private var extraWebSourceLoaders: List<RealmLoaderPluginInterface>? = null

        fun build(): HbWebOfflineConfig {
            return HbWebOfflineConfig(
                enableOffline, cacheStrategy, extraWebSourceLoaders
            )
        }

        /**
         * This is the only setter, so a built config always has enableOffline true and a
         * default-method strategy; passing null leaves no extra loaders.
         */
        fun setExtraWebSourceLoaders(extraWebSourceLoader: List<RealmLoaderPluginInterface>?): Builder {
            this.extraWebSourceLoaders = extraWebSourceLoader
            return this
        }
    }

    interface CacheStrategy {
        /**
         * A null host never equals the fixed host, so it returns false.
         */
        fun shouldCacheHost(host: String?): Boolean {
            return host == "resource.cdn.example"
        }

        fun isCacheEnabled(): Boolean {
            return true
        }

        /**
         * Matches two fixed hosts exactly; subdomains or a missing host return false.
         */
        fun shouldCacheUri(uri: Uri): Boolean {
            return uri.host == "m.rides.example" || uri.host == "m.partner.example"
        }
    }

}
