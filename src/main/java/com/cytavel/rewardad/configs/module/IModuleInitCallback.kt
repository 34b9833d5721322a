package com.cytavel.rewardad.configs.module

/**
 * Only failure is reported; there is no success callback.
 */
interface IModuleInitCallback {
    fun onFailed(code: Int, message: String)
}
