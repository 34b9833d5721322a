package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * The loading dialog of a login in progress: the user cannot cancel it by back or by touching
 * outside; it is shown and hidden only while its activity is alive.
 */
object CantCancelLoadingDialogHelper {

    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog {
        val dialog = HMUILoadingDialog.Builder(context).build()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    @JvmStatic
    fun getLoadingCantCancelDialog(context: Context): HMUILoadingDialog = getLoadingDialog(context)

    @JvmStatic
    fun getCantCancelDialog(context: Context): HMUILoadingDialog = getLoadingDialog(context)

    @JvmStatic
    fun createLoadingCantCancelDialog(context: Context): HMUILoadingDialog = getLoadingDialog(context)

    @JvmStatic
    @JvmOverloads
    fun showLoading(context: Context?, dialog: HMUILoadingDialog?, message: CharSequence? = null) {
        if (dialog == null || !isAlive(context)) return
        if (message != null) dialog.setMessage(message)
        if (!dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog?) {
        if (dialog == null || !dialog.isShowing) return
        if (isAlive(context)) dialog.dismiss()
    }

    private fun isAlive(context: Context?): Boolean {
        val activity = context as? Activity ?: return context != null
        return !activity.isFinishing && !activity.isDestroyed
    }
}
