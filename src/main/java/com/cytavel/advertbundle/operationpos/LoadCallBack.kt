package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/**
 * Receives the outcome of an operation position load; at most one method fires per load.
 */
interface LoadCallBack {
    fun onLoadSuccess(operationalPos: OperationPos)
    /**
     * errCode and msg come from the failed API response; msg may be null.
     */
    fun onLoadError(errCode: Int, msg: String?)
}
