/*
 * Base native ad built around its result adapter. It holds a caller tag only through a weak
 * reference, so getWeakTag returns null once the tag is collected. It reads the plID from the
 * adapter's request info.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

import java.lang.ref.WeakReference

open class BaseNativeAd(open val adResultAdapter: IAdResultAdapter) : INativeAd {
    private var mWeakTag: WeakReference<Any>? = null

    override fun getWeakTag(): Any? {
        return mWeakTag?.get()
    }

    override fun setWeakTag(tag: Any) {
        mWeakTag = WeakReference(tag)
    }

    override fun getPlID(): String? {
        return adResultAdapter.getReqInfo().plID
    }
}
