package com.cytavel.userbundle.remote.service.userprotocol

import android.app.Activity
import android.app.Dialog
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.ui.widget.HMUIToast

/**
 * Closes the protocol dialog once the server took the agreement; a failure is shown and the
 * dialog stays, so the user can agree again.
 */
class ProtocolConfirmObserver(private val context: Activity, private val dialog: Dialog?) : ApiObserver<Any>(context) {

    override fun onApiSuccess(data: Any?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onApiFailed(code: Int, msg: String?) {
        if (!context.isFinishing && !msg.isNullOrEmpty()) {
            HMUIToast.toast(context, msg)
        }
    }
}
