/*
 * Collects an Application, a log tag and a debug flag through a chaining Builder, and install()
 * publishes the result as AdsBaseConfig.config. The tag defaults to "HBAndroidMobileAds" and debug
 * to false, while build() needs the Application.
 */
package com.cytavel.ads.library_ads_base

import android.app.Application

import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

class AdsBaseInstaller private constructor(builder: Builder){
     internal var application: Application
     internal var tag: String
     internal var hasDebug:Boolean

    /**
     * Replaces whatever config was installed before, so the last install wins.
     */
    fun install() {
        AdsBaseConfig.config = this
    }

    class Builder {
        internal var hasDebug:Boolean = false
        internal var tag = "HBAndroidMobileAds"
        internal lateinit var application : Application
        fun build(application: Application): AdsBaseInstaller {
            this@Builder.application = application

            return AdsBaseInstaller(this@Builder)
        }

        fun setDebug(debug:Boolean):Builder {
            this@Builder.hasDebug = debug
            return this@Builder
        }

        fun setTag(tag:String):Builder {
            this@Builder.tag = tag
            return this@Builder
        }
    }

    init {
        this.application = builder.application
        this.tag = builder.tag
        this.hasDebug = builder.hasDebug
    }
}
