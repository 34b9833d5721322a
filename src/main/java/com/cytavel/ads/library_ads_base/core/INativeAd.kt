/*
 * Common native ad contract: a weakly held tag and the plID.
 */
package com.cytavel.ads.library_ads_base.core

interface INativeAd {
    fun getWeakTag(): Any?

    fun setWeakTag(tag: Any)

    fun getPlID(): String?
}
