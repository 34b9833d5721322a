package com.cytavel.bundlelibrary.permission

import android.app.Activity
import com.yanzhenjie.permission.AndPermission

/**
 * Asks for runtime permissions and answers [OnPermissionListener]. With [showSetting], a
 * permission refused for good leads to the app's settings page, explained by [title] and [desc];
 * coming back from it checks again.
 */
object PermissionHelper {

    fun requestPermissions(
        activity: Activity,
        title: String?,
        desc: String?,
        listener: OnPermissionListener?,
        showSetting: Boolean,
        vararg permissions: String
    ) {
        if (AndPermission.hasPermissions(activity, *permissions)) {
            listener?.onPermissionGranted()
            return
        }
        AndPermission.with(activity).runtime().permission(*permissions)
            .onGranted { listener?.onPermissionGranted() }
            .onDenied { denied ->
                if (showSetting && AndPermission.hasAlwaysDeniedPermission(activity, denied)) {
                    showSettingDialog(activity, title, desc, listener, permissions)
                } else {
                    listener?.onPermissionDenied()
                }
            }
            .start()
    }

    private fun showSettingDialog(
        activity: Activity, title: String?, desc: String?, listener: OnPermissionListener?, permissions: Array<out String>
    ) {
        if (activity.isFinishing) {
            listener?.onPermissionDenied()
            return
        }
        AppSettingsDialog.Builder(activity).setTitle(title).setRationale(desc)
            .setPositiveButton(android.R.string.ok).setNegativeButton(android.R.string.cancel).build()
            .showDialog({ dialog, _ ->
                dialog.dismiss()
                AndPermission.with(activity).runtime().setting().onComeback {
                    if (AndPermission.hasPermissions(activity, *permissions)) listener?.onPermissionGranted()
                    else listener?.onPermissionDenied()
                }.start()
            }, { dialog, _ ->
                dialog.dismiss()
                listener?.onPermissionDenied()
            })
    }
}
