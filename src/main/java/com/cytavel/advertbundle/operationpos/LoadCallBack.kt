package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/**
 * Receives the outcome of an operation position load; at most one of success and error fires per load.
 */
interface LoadCallBack {
    /** Fires before a load starts (the wallet position calls it). */
    fun onLoadStart() {}
    fun onLoadSuccess(operationalPos: OperationPos)
    /**
     * errCode and msg come from the failed API response; msg may be null.
     */
    fun onLoadError(errCode: Int, msg: String?)
}
