/*
 * Shows a blocking protocol-update dialog and reports the user's consent to the server.
 * initUserProtocolUpdateDialog builds the dialog with a link to the full protocol, a disagree
 * button that only toasts and an agree button that calls requestProtocolConfirmInfo. It then
 * queues the dialog in DialogPriorityShowUtil as a ProtocolUpdateDialogTask instead of showing it
 * directly, and dismissing the dialog removes that task.
 */
package com.cytavel.userbundle.remote.service.userprotocol

import android.app.Activity
import android.app.Dialog
import android.view.View

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.util.WebUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.userprotocol.IUserProtocolService
import com.cytavel.userbundle.business.userprotocol.ProtocolService
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

class UserProtocolServiceImpl : IUserProtocolService {

    fun initUserProtocolUpdateDialog(context: Activity, protocolContent: String, url: String, guid: String, startTime: String, protocolName: String, hasGoHome: Boolean) {
        val builder = HMUIDialogHelper.Builder05(context)
            .setMessage(protocolContent)
            .setTitle(context.getString(R.string.app_user_protocol_title))
            .setLinkText(context.getString(R.string.app_user_protocol_read), protocolName, View.OnClickListener {
                WebUtils.openWebPage(context, url)
            })
        val cancelButton = IDialogContentProvider.ButtonParams().apply {
            content = context.getString(R.string.app_user_protocol_disagree)
            type = 1
            disableDialogAutoDismiss = false
            onDialogButtonClickListener = View.OnClickListener {
                HMUIToast.toast(context, context.getString(R.string.app_user_protocol_disagree_toast))
            }
        }
        val confirmButton = IDialogContentProvider.ButtonParams().apply {
            content = context.getString(R.string.app_user_protocol_agree)
            type = 0
            onDialogButtonClickListener = View.OnClickListener {
                // The dialog is looked up from the clicked view and passed on, so the confirm
                // observer receives the same dialog instance the task wraps.
                requestProtocolConfirmInfo(context, guid, startTime, HMUIDialogHelper.getDialog(it))
            }
        }
        val buttonParams = arrayOf(cancelButton, confirmButton)
        for (buttonItem in buttonParams) {
            builder.addButton(buttonItem)
        }
        // Neither outside taps nor the back key can close it, so the user must answer through one
        // of the two buttons.
        val dialog = builder.build().apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val task = ProtocolUpdateDialogTask(dialog, hasGoHome, context)
        // The listener is attached after the task is created, so it can remove exactly that task
        // once the dialog is dismissed.
        dialog.setOnDismissListener {
            DialogPriorityShowUtil.removeDialogTask(task)
        }
        // The task is queued with priority 2500; this method never calls show on the dialog
        // itself.
        DialogPriorityShowUtil.addDialogTask(context, 2500, task)
    }

    /**
     * Posts guid and startTime as a ProtocolConfirmAction, then switches to the main thread, so
     * ProtocolConfirmObserver runs on the UI thread with the activity and dialog.
     */
    fun requestProtocolConfirmInfo(context: Activity, guid: String, startTime: String, dialog: Dialog) {
        UserNetClient
            .create(ProtocolService::class.java)
            .confirm(ProtocolConfirmAction(guid, startTime))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProtocolConfirmObserver(context, dialog))
    }

}
