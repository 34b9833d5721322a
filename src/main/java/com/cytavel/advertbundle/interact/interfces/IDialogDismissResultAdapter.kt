package com.cytavel.advertbundle.interact.interfces

/**
 * How an advert dialog ended: whether it was clicked, whether its ad action succeeded, and the
 * user event it answered.
 */
interface IDialogDismissResultAdapter {
    fun wasClicked(): Boolean
    fun isAdSuccess(): Boolean
    fun getEventType(): String
}
