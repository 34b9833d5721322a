/*
 * Routes the helmet failure dialog's buttons back to the activity: retry restarts the countdown,
 * cancel finishes with the stored status, and both first clear the dialog reference.
 */
package com.cytavel.facebundle.custom

import com.cytavel.facebundle.custom.dialog.OnHelmetVerifyFailedDialogClickListener

class HelmetVerifyFailedClickListener(
    val activity: HelloFaceVerifyActP,
    private val authStatus: Int?
) : OnHelmetVerifyFailedDialogClickListener {
    override fun onRetryVerify() {
        activity.helmetVerifyFailedDialog = null
        activity.startVerifyCountDown()
    }

    override fun onCancelVerify() {
        activity.helmetVerifyFailedDialog = null
        activity.onAuthStatusResult(authStatus)
    }
}
