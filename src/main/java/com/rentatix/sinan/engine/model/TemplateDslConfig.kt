package com.rentatix.sinan.engine.model

/**
 * A template's DSL settings: how it shows, and its style urls by the lowest app version each
 * needs.
 */
class TemplateDslConfig {
    var type: String? = null
    var urls: MutableList<DslUrl>? = null

    class DslUrl {
        var minVersion: String? = null
        var styleUrl: String? = null
        @Transient
        var versionArray: List<String>? = null
    }
}
