package com.cytavel.ads.library_ads_base.interfaces

/**
 * Result of a platform SDK's initialisation, as a line of text.
 */
fun interface IInitCallback {
    fun onResult(result: String)

    fun onSuccess() = onResult("success")

    fun onError(code: Int, msg: String) = onResult("error code: $code msg: $msg")
}
