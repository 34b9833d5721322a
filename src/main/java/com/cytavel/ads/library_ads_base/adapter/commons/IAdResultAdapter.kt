/*
 * Ad result contract exposing request info and show, click and close events.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo

interface IAdResultAdapter {
    fun getReqInfo(): ReqInfo

    fun onAdShowed()

    fun onAdClick()

    fun onAdClose()

}
