package com.cytavel.bundlelibrary.util

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/** Runtime permission requests shared by the pages. */
object MTPermissionUtil {

    /** Asks for storage access; [action] runs when the request ends, granted or not. */
    fun requestStoragePermission(context: Context, action: Action<List<String>>) {
        AndPermission.with(context).runtime()
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(action)
            .onDenied(action)
            .start()
    }
}
