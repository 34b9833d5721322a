package com.cytavel.advertbundle.operationdialog.basedialog

/**
 * Told when an operation dialog is really shown on screen and really dismissed.
 */
interface AdDialogChangedListener {
    fun realShow()
    fun realDismiss()
}
