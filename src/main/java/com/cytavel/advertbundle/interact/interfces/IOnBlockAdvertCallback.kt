package com.cytavel.advertbundle.interact.interfces

/**
 * The page's callback for an advert event it waits for.
 */
interface IOnBlockAdvertCallback {
    fun onSuccess(advertDialog: IAdvertDialogAdapter)

    fun onFailed(code: Int, msg: String)
}
