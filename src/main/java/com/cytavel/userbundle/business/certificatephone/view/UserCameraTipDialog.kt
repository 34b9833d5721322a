package com.cytavel.userbundle.business.certificatephone.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.zrent.app.R

/**
 * How to shoot one side of the card (1 portrait, 2 emblem), opened from the camera screen's tip.
 */
class UserCameraTipDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.user_dialog_camera_tip)
        findViewById<View>(R.id.user_camera_tip_dialog_ok).setOnClickListener { dismiss() }
    }

    fun setType(type: Int) {
        findViewById<TextView>(R.id.user_camera_tip_dialog_text)
            .setText(if (type == 2) R.string.user_camera_tip_back else R.string.user_camera_tip_front)
    }
}
