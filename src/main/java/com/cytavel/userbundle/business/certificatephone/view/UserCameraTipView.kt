package com.cytavel.userbundle.business.certificatephone.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraTipListener

/**
 * The shooting tip over the camera preview for one side of the card (1 portrait, 2 emblem); its
 * close button tells the listener.
 */
class UserCameraTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: UserCameraTipListener? = null
    private val tipText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_camera_tip, this, true)
        tipText = findViewById(R.id.user_camera_tip_text)
        findViewById<View>(R.id.user_camera_tip_close).setOnClickListener { listener?.onTipClosed() }
    }

    fun setListener(listener: UserCameraTipListener?): UserCameraTipView {
        this.listener = listener
        return this
    }

    fun setType(type: Int): UserCameraTipView {
        tipText.setText(if (type == 2) R.string.user_camera_tip_back else R.string.user_camera_tip_front)
        return this
    }
}
