package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * Receives a DSP request's loaded ad, or its failure with the SDK type, an error code and an
 * optional message.
 */
interface IOnAdRequestListener {
    fun onRequestSuccess(reqInfo: ReqInfo, sdkType: SDKType, result: SuccessResult)

    fun onRequestFailed(
        reqInfo: ReqInfo,
        sdkType: SDKType,
        code: Int,
        message: String?
    )
}
