package com.cytavel.userbundle.business.certificatephone.view

import android.Manifest
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPermissionListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.yanzhenjie.permission.AndPermission
import razerdp.basepopup.BasePopupWindow

/**
 * Bottom sheet asking where a card photo comes from: the album or the camera. The camera is
 * handed on only once its permission is granted; otherwise the permission is asked for and the
 * screen (a UserCameraPermissionListener) is told how that ended.
 */
class UserCameraPopup(context: Context) : BasePopupWindow(context) {

    private var popListener: UserCameraPopListener? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(true)
        findViewById<View>(R.id.user_camera_pop_album).setOnClickListener {
            dismiss()
            popListener?.onAlbumClick()
        }
        findViewById<View>(R.id.user_camera_pop_camera).setOnClickListener {
            dismiss()
            openCamera()
        }
        findViewById<View>(R.id.user_camera_pop_cancel).setOnClickListener { dismiss() }
    }

    fun setTitle(title: String): UserCameraPopup {
        findViewById<TextView>(R.id.user_camera_pop_title).text = title
        return this
    }

    fun setUserCameraPopClickListener(listener: UserCameraPopListener): UserCameraPopup {
        popListener = listener
        return this
    }

    private fun openCamera() {
        if (AndPermission.hasPermissions(context, Manifest.permission.CAMERA)) {
            popListener?.onCameraClick()
            return
        }
        val permissionListener = context as? UserCameraPermissionListener
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted { permissionListener?.onPermissionGranted() }
            .onDenied { permissionListener?.onPermissionDenied() }
            .start()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_popup_camera)
    }
}
