/*
 * Mutable location request options; business fields start null, interval defaults to 1000 and
 * address lookup is off.
 */
package com.cytavel.map.location.amap.model

class HLAmapLocationParams {

    var business: Int? = null

    var businessIdentify: String? = null

    var interval = 1000L

    var needAddress = false
}
