/*
 * Declares a factory that builds an HMUIAlertDialog for a Context, reporting through an
 * IMessageSettingDialogCallback.
 */
package com.cytavel.user.service.services.views

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIAlertDialog

interface IMessageSettingDialogService {

    fun createMessageSettingDialog(context: Context,callback: IMessageSettingDialogCallback): HMUIAlertDialog
}
