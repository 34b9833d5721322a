/*
 * Requests the camera runtime permission through AndPermission and reports the outcome to a
 * PermissionCallback. On grant it calls onRequestFinished and then onGranted; on denial it calls
 * onRequestFinished and shows a settings dialog built from the denied list. Confirming the dialog
 * opens the permission settings screen, and on return the camera request is retried because
 * startPending is 1; cancelling calls onCancelled. Nothing here resets startPending to 0, so every
 * return from settings retries.
 */
package com.cytavel.facebundle.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

/**
 * @Description:    主要处理人脸统权限申请
 */
class FaceAuthPermissionDelegate(
    val context: Context,
    val permissionCallback: PermissionCallback
) {

    companion object

    /**
     * onCancelled has an empty default body, so implementers need to provide only the two other
     * methods.
     */
    interface PermissionCallback {
        fun onRequestFinished()
        fun onGranted()
        fun onCancelled(){}
    }

    /**
     * 是否要自动发起准备重新发起一次权限请求
     * 1代表需要，0.不需要
     */
    var startPending = 0

    fun requestCameraPermission() {
        // Set before the request starts so that a later return from the settings screen re-runs it
        // through retryIfPending.
        startPending = 1
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted {
                permissionCallback.onRequestFinished()
                permissionCallback.onGranted()
            }
            .onDenied {
                permissionCallback.onRequestFinished()
                // The lambda argument is the list of denied permissions, which selects the
                // rationale text.
                showSettingsDialog(it)
            }
            .rationale { context, data, executor ->
                executor.execute()
            }
            .start()
    }

    fun retryIfPending() {
        if (startPending == 1) {
            requestCameraPermission()
        }
    }

    fun showSettingsDialog(mutableList: MutableList<String>) {

        val mContext = context
        for (permission in mutableList) {
            Log.i("xxxx,", "permission is $permission")
        }
        Log.i("xxxx,", "")
        if (mContext is Activity) {
            val activity: Activity = mContext
            // A finishing or destroyed Activity cannot host the dialog, so the method returns
            // early; in that case neither the dialog nor onCancelled runs.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }

        AppSettingsDialog.Builder(context)
            .setRationale(getPermissionTips(mutableList))
            .setTitle(context.getString(R.string.hello_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hello_face_auth_confirm))
            .setNegativeButton(context.getString(R.string.hello_face_auth_cancel))
            .build()
            .showDialog({ dialog, which ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback { // 用户设置权限页面，再回来后会回调
                        // Re-requests only when startPending is 1, which requestCameraPermission
                        // leaves set, so the user gets the system prompt again.
                        retryIfPending()
                    }
                    .start()
            }, { dialog, which ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                // This is the only path that reaches onCancelled.
                permissionCallback.onCancelled()
            })
    }

    /**
     * Picks the rationale text from the denied list. More than one entry gives the camera, media
     * and files text, and a single WRITE_EXTERNAL_STORAGE gives the media and files text. A single
     * CAMERA, an empty list or any other single permission gives the camera text. For example,
     * [CAMERA, WRITE_EXTERNAL_STORAGE] has size 2 and takes the first branch.
     */
    fun getPermissionTips(mutableList: MutableList<String>): String {
        return if (mutableList.size > 1) {
            context.getString(R.string.hello_permission_other_tips, "相机、媒体与文件")
        } else if (mutableList.size == 1 && mutableList[0] == Manifest.permission.CAMERA) {
            context.getString(R.string.hello_permission_camera_tips)
        } else if (mutableList.size == 1 && mutableList[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            context.getString(R.string.hello_permission_other_tips, "媒体与文件")
        } else {
            context.getString(R.string.hello_permission_camera_tips)
        }
    }

}
