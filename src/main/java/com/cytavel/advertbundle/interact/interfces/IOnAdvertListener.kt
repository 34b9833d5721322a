package com.cytavel.advertbundle.interact.interfces

/**
 * How an advert's loading ended: a dialog ready to show, or a failure.
 */
interface IOnAdvertListener {
    fun onSuccess(advertDialog: IAdvertDialogAdapter)

    fun onFailed(code: Int, msg: String)
}
