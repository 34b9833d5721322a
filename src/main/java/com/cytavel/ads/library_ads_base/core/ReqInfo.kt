package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot

/**
 * One ad request: the platform id and the slot asked for.
 */
class ReqInfo private constructor(val plID: String, val adSlot: HBAdSlot) {

    class Builder {
        private var plID: String = ""

        fun setPlId(plID: String): Builder {
            this.plID = plID
            return this
        }

        fun build(adSlot: HBAdSlot): ReqInfo = ReqInfo(plID, adSlot)
    }
}
