/*
 * Stores a calendar id in private shared preferences and runs runtime permission requests through
 * AndPermission. A denied request opens a dialog that offers the system settings page. Coming back
 * from settings re-runs the whole request with the same arguments, so the cycle repeats until
 * access is granted or the user picks the negative button, which ends in onDenied.
 */
package com.cytavel.subscribe.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.yanzhenjie.permission.AndPermission

object HLMsgSubscribeUtils {

    interface CalendarCallback {
        fun onSuccess()
        fun onFailure()
    }

    interface PermissionCallback {
        fun onDenied()
        fun onCancel()
    }

    fun hasPermission(context: Context, permission: String): Boolean =
        AndPermission.hasPermissions(context, permission)

    /**
     * Returns null only when context is null. If no id was ever saved it returns -1, so callers
     * must treat -1 as absent.
     */
    fun getCalendarId(context: Context?): Long? {
        return context?.getSharedPreferences("sp_hello_msg_calendar", Context.MODE_PRIVATE)
            ?.getLong("sp_hello_msg_calendar_id", -1)
    }

    /**
     * A null context or id saves nothing, and apply writes in the background.
     */
    fun saveCalendarId(context: Context?, calendarId: Long?) {
        if (context == null || calendarId == null) return
        val edit = context.getSharedPreferences("sp_hello_msg_calendar", Context.MODE_PRIVATE)
            .edit()
        edit.putLong("sp_hello_msg_calendar_id", calendarId)
        edit.apply()
    }

    fun requestPermissions(context: Context, permissions: Array<String>, title: String, explain: String, callback: PermissionCallback) {
        AndPermission.with(context).runtime()
            .permission(*permissions)
            .onGranted { callback.onCancel() }
            .onDenied {
                // A denial goes through the settings dialog rather than straight to the callback.
                showRationaleDialog(context, permissions, title, explain, callback) }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    private fun showRationaleDialog(context: Context, permissions: Array<String>, title: String, explain: String, callback: PermissionCallback) {
        val act = context as? Activity
        // A non-Activity context skips this check. A finishing or destroyed Activity gets no
        // dialog and no callback at all.
        if (act != null && (act.isDestroyed || act.isFinishing)) return
        AppSettingsDialog.Builder(context).setRationale(explain).setTitle(title).setPositiveButton("去设置").setNegativeButton("知道了").build()
            .showDialog({ di: DialogInterface?, which: Int ->
                di?.dismiss()
                // Open the system settings page and ask again once the user comes back
                AndPermission.with(context).runtime().setting().onComeback {
                    // Calling requestPermissions again restarts the full cycle, including this
                    // dialog if access is still denied.
                    requestPermissions(context, permissions, title, explain, callback)
                }.start()
            }, { di: DialogInterface?, which: Int ->
                di?.dismiss()
                callback.onDenied()
            })
    }
}
