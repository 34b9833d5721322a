package com.cytavel.ads.config

/**
 * What the host app tells the ads server about itself (its system code).
 */
class AdsInfo {
    var systemCode: String? = null
}
