/*
 * Describes an ad request slot as fixed values: slot id, app id, width, height, an arbitrary tag
 * and an optional parameter map. A chaining Builder collects them and build(slotId) copies them
 * into the slot's read-only fields, so the slot id is the only value that must be supplied.
 */
package com.cytavel.ads.library_ads_base.adapter

class HBAdSlot private constructor(builder: Builder) {
    val slotId: String
    val appId: String
    val width: Float
    val height:Float
    val tag: Any?
    val params: Map<String, Any?>?

    class Builder {
        internal lateinit var slotId: String
            private set
        internal var appId: String = ""
            private set
        // Width and height that are never set stay 0f, appId stays empty, and tag and params stay
        // null.
        internal var width: Float = 0f
            private set
        internal var height:Float = 0f
            private set
        internal var tag: Any? = null
            private set
        internal var params: Map<String, Any?>? = null
            private set

        fun setAppId(appId: String): Builder {
            this@Builder.appId = appId
            return this@Builder
        }

        fun setWidth(width: Float): Builder {
            this@Builder.width = width
            return this@Builder
        }

        fun setHeight(height: Float): Builder {
            this@Builder.height = height
            return this@Builder
        }

        fun setTag(tag: Any?): Builder {
            this@Builder.tag = tag
            return this@Builder
        }

        fun setParams(params: Map<String, Any?>?): Builder {
            this@Builder.params = params
            return this@Builder
        }

        // A Builder can be reused; each build makes a new slot from the values current at that
        // moment, and later setter calls do not touch slots already built.
        fun build(slotId: String): HBAdSlot {
            this@Builder.slotId = slotId
            return HBAdSlot(this@Builder)
        }
    }

    init {
        this.slotId = builder.slotId
        this.appId = builder.appId
        this.width = builder.width
        this.height = builder.height
        this.tag = builder.tag
        this.params = builder.params
    }
}
