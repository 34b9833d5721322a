/*
 * Fetches the bus operation slot from the platform ad service by suspending on the request, then
 * hands successful data to showBusOperation.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.networking.http.core.await

/**
 * 请求公交运营位数据并展示
 */
internal suspend fun BusOperationPos.loadPosInfo(callBack: LoadCallBack?) {
    val call =
        AdvertNetClient
            .getPlatformService(AdRequestService::class.java)
            .loadBusOperation(BusOperationRequest())
    val response = call.await()
    if (response.isSuccess) {
        showBusOperation(
            response.data,
            callBack
        )
    } else if (response.isApiFailed) {
        // On an API failure the main view is cleared before the error reaches the callback; a
        // response that is neither successful nor API-failed calls back nothing.
        mainView = null
        callBack?.onLoadError(response.code, response.msg)
    }
}
