package com.cytavel.rewardad.configs.module

/**
 * Reports how the SDK's initialization ended.
 */
interface IModuleInitCallback {
    fun onSuccess() {}

    fun onFailed(code: Int, message: String)
}
