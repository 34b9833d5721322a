package com.cytavel.middle.securitycenter.permission

import android.Manifest
import android.app.Activity
import com.yanzhenjie.permission.AndPermission

/** Asks for the phone-call permission and tells [callback] whether it was granted. */
class SCPermissionDelegate(private val activity: Activity, private val callback: PermissionCallback) {

    interface PermissionCallback {
        fun onGranted()

        fun onDenied()
    }

    fun requestPermission() {
        AndPermission.with(activity)
            .runtime()
            .permission(Manifest.permission.CALL_PHONE)
            .onGranted { callback.onGranted() }
            .onDenied { callback.onDenied() }
            .start()
    }
}
