package com.cytavel.dyconfig.bean

/**
 * A config's common options: the app version it ends at, and how it is refreshed
 * ([refreshType] "cache" or "realtime", [refreshParam] a JSON object).
 */
class DyConfigOptionBean {
    var endVersion: String? = null
    var refreshType: String? = null
    var refreshParam: String? = null
}
