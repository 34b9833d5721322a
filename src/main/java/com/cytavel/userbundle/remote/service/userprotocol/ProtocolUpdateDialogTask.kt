/*
 * Wraps a protocol-update alert dialog as a priority dialog task, so the dialog priority queue can
 * show and dismiss it. When toHome is set, showing the dialog also routes to the home screen.
 */
package com.cytavel.userbundle.remote.service.userprotocol

import android.app.Activity
import android.content.Intent

import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.routerprotocol.request.HelloUriRequest
import com.cytavel.ui.app.dialog.HMUIAlertDialog

class ProtocolUpdateDialogTask(private val dialog: HMUIAlertDialog, private val toHome: Boolean, private val activity: Activity): PriorityDialogTask {


    override fun dismiss() {
        dialog.dismiss()
    }

    override fun release() {

    }

    override fun show() {
        dialog.show()
        // The home route is started right after show, with clear-top and new-task flags and the
        // "travel" bottom tab as an extra.
        if (toHome) {
            HelloUriRequest(activity, "/app/home").setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("bottomTab", "travel").start()
        }
    }
}
