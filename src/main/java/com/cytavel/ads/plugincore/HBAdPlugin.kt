package com.cytavel.ads.plugincore

import com.cytavel.ads.plugincore.hello.HBHelloReportManager
import com.cytavel.ads.reporter.HBReporterManager

/**
 * Registers the reporter of each ad source the app serves (its own and the networks' creatives
 * all carry their impression and click tracker urls).
 */
object HBAdPlugin {
    fun create(vararg advertisers: String) {
        advertisers.forEach { HBReporterManager.registerReporter(it, HBHelloReportManager) }
    }
}
