/*
 * Runs a deferred action once a runtime permission is granted. A grant calls onGranted directly. A
 * denial with always set shows a rationale through PermissionRationaleHelper, and when that flow
 * returns, the permission is checked again before the action runs.
 */
package com.cytavel.library.picker

import android.app.Activity
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

internal class HandlePermissionCallback(
    private val onGranted: () -> Unit,
    private val activity: Activity,
    private val permission: String,
) : PlatformPermissionCallback() {
    override fun onDenied(
        always: Boolean,
        denied: List<String>,
        partiGranted: List<String>
    ) {
        // When always is false, a denial does nothing and the action is not run.
        if (always) {
            PermissionRationaleHelper.showRationale(activity, denied) {
                invokeIfGranted(activity, permission, onGranted)
            }
        }
    }

    override fun onGranted(data: List<String>) {
        onGranted.invoke()
    }

    private companion object {
        // 用户从说明页返回后，仅在权限已授予时继续执行
        fun invokeIfGranted(
            activity: Activity,
            permission: String,
            onGranted: () -> Unit
        ) {
            if (AndPermission.hasPermissions(activity, permission)) {
                onGranted.invoke()
            }
        }
    }
}
