package com.cytavel.advertbundle.interact.interfces

/**
 * The page's callback for adverts pushed to it.
 */
interface IOnAdvertCallback {
    fun onSuccess(advertDialog: IAdvertDialogAdapter)

    fun onFailed(code: Int, msg: String)
}
