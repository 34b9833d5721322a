/*
 * Callbacks for a dialog being shown and being dismissed with a result.
 */
package com.cytavel.advertbundle.interact.interfces

interface IOnDialogListener {

    fun onShow()

    fun onDismissResult(result: IDialogDismissResultAdapter)
}
