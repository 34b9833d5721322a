package com.cytavel.versionupdate.view.widget

import android.app.Dialog
import android.content.Context
import android.view.Window

/** A plain dialog without a title for the update screen's tips. */
class AppUpdateNormalDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
