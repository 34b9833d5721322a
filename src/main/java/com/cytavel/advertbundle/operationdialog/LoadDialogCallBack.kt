/*
 * Result of OperationDialog.load: the loaded dialog, or an error code and message.
 */
package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

interface LoadDialogCallBack {

    fun onLoaded(pageDialog: OperationDialog)

    fun onError(errCode: Int, msg: String?)
}
