/*
 * Holds the installed configuration; while none is installed, each getter falls back to the value
 * of a freshly built default Builder.
 */
package com.cytavel.ads.library_ads_base.constants

import com.cytavel.ads.library_ads_base.AdsBaseInstaller

object AdsBaseConfig {
    internal var config: AdsBaseInstaller? = null

    fun debugble(): Boolean {
        return config?.hasDebug ?: AdsBaseInstaller.Builder().hasDebug
    }

    fun tag(): String {
        return config?.tag ?: AdsBaseInstaller.Builder().tag
    }

}
