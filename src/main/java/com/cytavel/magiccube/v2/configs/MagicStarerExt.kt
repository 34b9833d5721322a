package com.cytavel.magiccube.v2.configs

/**
 * 魔方初始化的扩展入参：接入方自带的埋点实现
 */
class MagicStarerExt private constructor(builder: Builder) {

    val tracker: IWKTracker? = builder.tracker

    class Builder {
        internal var tracker: IWKTracker? = null

        fun tracker(tracker: IWKTracker?) = apply { this.tracker = tracker }

        fun build(): MagicStarerExt = MagicStarerExt(this)
    }
}
