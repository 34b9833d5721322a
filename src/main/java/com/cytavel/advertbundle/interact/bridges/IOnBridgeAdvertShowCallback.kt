package com.cytavel.advertbundle.interact.bridges

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter

/**
 * A web page's answer to showing an advert: how its dialog ended, or why it could not show.
 */
interface IOnBridgeAdvertShowCallback {
    fun onSuccess(result: IDialogDismissResultAdapter)

    fun onFailed(code: Int, errorMsg: String)
}
