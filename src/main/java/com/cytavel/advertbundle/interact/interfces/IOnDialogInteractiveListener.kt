package com.cytavel.advertbundle.interact.interfces

import com.cytavel.advertbundle.interact.adverts.ads.InteractiveResultAdapter

/**
 * Told the outcome of an interaction inside an advert dialog (e.g. a coupon taken).
 */
interface IOnDialogInteractiveListener {
    fun onInteractiveResult(result: InteractiveResultAdapter)

    /** A red packet dialog's receive answer: whether it was taken. */
    fun onInteractive(isSuccess: () -> Boolean)
}
