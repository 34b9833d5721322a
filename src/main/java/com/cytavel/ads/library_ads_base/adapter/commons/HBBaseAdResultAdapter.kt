/*
 * Base result adapter that returns the request info given at construction and passes show, click
 * and close events to Tracker; subclasses may override each.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.utils.Tracker

open class HBBaseAdResultAdapter(private val reqInfo: ReqInfo) : IAdResultAdapter {
    override fun getReqInfo(): ReqInfo {
        return reqInfo
    }

    override fun onAdShowed() {
        Tracker.trackAdShowed()
    }

    override fun onAdClick() {
        Tracker.trackAdClick()
    }

    override fun onAdClose() {
        Tracker.trackAdClose()
    }
}
