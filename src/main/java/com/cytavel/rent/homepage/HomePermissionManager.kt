package com.cytavel.rent.homepage

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import cn.com.zrent.app.R
import com.cytavel.publicbundle.sp.SPHandle
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale

/**
 * Asks Android for the home page's permissions. A permission the user refused before is explained
 * first with the given title and content; a refusal is recorded, so that the location guide is not
 * shown again within [getGuideInterval].
 */
internal class HomePermissionManager(private val activity: FragmentActivity) {

    interface PermissionCallback {
        /** The request ended with these permissions refused. */
        fun onResult(deniedPermissions: List<String>?)

        /** All the asked permissions are held; isUpdate tells whether this request newly granted any. */
        fun onResultWithUpdate(deniedPermissions: List<String>?, isUpdate: Boolean?)
    }

    fun requestPermissions(title: String, content: String, permissions: Array<String>, callback: PermissionCallback) {
        val missing = permissions.filterNot { AndPermission.hasPermissions(activity, it) }
        AndPermission.with(activity).runtime().permission(*permissions)
            .rationale(Rationale<List<String>> { context, _, executor ->
                AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.rent_permission_go_on) { _, _ -> executor.execute() }
                    .setNegativeButton(R.string.common_cancel) { _, _ -> executor.cancel() }
                    .show()
            })
            .onGranted { callback.onResultWithUpdate(it, missing.isNotEmpty()) }
            .onDenied {
                onPermissionsRejected(it)
                callback.onResult(it)
            }
            .start()
    }

    /** How long after a refusal the location guide stays hidden, in milliseconds. */
    fun getGuideInterval(): Long = GUIDE_INTERVAL

    fun onPermissionsRejected(permissions: List<String>) {
        if (permissions.isEmpty()) return
        SPHandle.getInstance(activity, SP_NAME).putLong(KEY_GUIDE_TIME, System.currentTimeMillis())
    }

    private companion object {
        const val SP_NAME = "platform_permission"
        const val KEY_GUIDE_TIME = "platform_permission_guide_dialog"
        const val GUIDE_INTERVAL = 48 * 60 * 60 * 1000L
    }
}
