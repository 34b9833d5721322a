package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * A platform's banner requester.
 */
interface IBannerAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>)
    fun onResume()
    fun release()
}
