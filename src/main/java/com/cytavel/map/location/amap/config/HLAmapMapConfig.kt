/*
 * Holds one process-wide API key, exposed to Java as a static field.
 */
package com.cytavel.map.location.amap.config

/**
 * @Description: Map配置
 */
object HLAmapMapConfig {

    @JvmField
    var apiKey:String?=""
}
