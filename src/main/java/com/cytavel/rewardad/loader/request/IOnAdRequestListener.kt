package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.configs.module.SDKType

/**
 * Receives DSP request failures with the SDK type, an error code and an optional message.
 */
interface IOnAdRequestListener {
    fun onRequestFailed(
        reqInfo: ReqInfo,
        sdkType: SDKType,
        code: Int,
        message: String?
    )
}
