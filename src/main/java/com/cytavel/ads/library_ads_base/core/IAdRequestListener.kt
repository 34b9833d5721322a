package com.cytavel.ads.library_ads_base.core

/**
 * What a platform requester reports for one request and the ads it returned.
 */
interface IAdRequestListener<T> {
    fun onRequestSuccess(successResult: SuccessResult<T>)
    fun onRequestFailed(code: Int, msg: String)
    fun onRequestEnd()
    fun onAdShown()
    fun onAdClick()
    fun onAdClosed()
}
