/*
 * Fetches top banner data through the platform ad request service and hands the result to a
 * TopBannerOptPos. On success the position shows the banner and reports success itself. On an API
 * failure, the code and message go to the callback.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.networking.http.core.await

object TopBannerOptPosLoader {

    suspend fun loadPosInfo(
        request: TopBannerRequest, pos: TopBannerOptPos,
        callBack: LoadCallBack?
    ) {
        val call =
            AdvertNetClient.getPlatformService(AdRequestService::class.java).loadMainTopBanner(
                request
            )
        // Suspends until the call completes. A response that is neither a success nor an API
        // failure leaves the callback uncalled.
        call.await().let {
            if (it.isSuccess) {
                pos.showBanner(it.data, callBack)
            } else if (it.isApiFailed) {
                callBack?.onLoadError(it.code, it.msg)
            }
        }
    }

}
