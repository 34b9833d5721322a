package com.cytavel.middle.securitycenter.video

/** How a vehicle video's check ended. */
interface ICarCheckResult {
    fun onSuccess()

    fun onFailed(code: String?, msg: String?)
}
