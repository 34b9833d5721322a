package com.cytavel.versionupdate.utils

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.AndPermission

/**
 * Starts a package download once the storage permission is there, asking for it first when it
 * is not; a refusal downloads nothing.
 */
abstract class DownloadChecker(private val context: Context) {

    abstract fun download()

    fun checkPermissionAndDownload() {
        if (AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            download()
        } else {
            AndPermission.with(context).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted { download() }
                .start()
        }
    }
}
