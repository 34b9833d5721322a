package com.cytavel.advertbundle.interact.bridges

/**
 * A web page's answer to an event query: the id of the advert waiting to show, or why there is none.
 */
interface IOnBridgeEventCallback {
    fun onSuccess(advertId: String)

    fun onFailed(code: Int, errorMsg: String)
}
