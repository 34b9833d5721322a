package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBJumpConfig

/**
 * What a click reports besides the creative: how it opens the app market, and business info.
 */
class ClickInfo private constructor(builder: Builder) {
    val jumpConfig: HBJumpConfig? = builder.jumpConfig
    val busInfo: Map<String, String>? = builder.busInfo

    class Builder {
        internal var jumpConfig: HBJumpConfig? = null
        internal var busInfo: Map<String, String>? = null

        fun setJumpConfig(jumpConfig: HBJumpConfig?): Builder {
            this.jumpConfig = jumpConfig
            return this
        }

        fun setBusInfo(busInfo: Map<String, String>?): Builder {
            this.busInfo = busInfo
            return this
        }

        fun build(): ClickInfo = ClickInfo(this)
    }
}
