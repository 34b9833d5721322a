/*
 * Serves a tiny app's notification bridge calls, chosen by the method parameter. One method
 * reports whether the app may post notifications; the other opens the system settings screen.
 * Requests without a tiny app id are rejected, and any exception is returned as a failure carrying
 * its message.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSONObject
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.yanzhenjie.permission.AndPermission

class BiFrostNotificationAPI : BaseBiFrostPlugin() {
    companion object {
        const val NOTIFICATION_KEY = "notificationSetting"
        const val TAG = "BiFrostNotifyAPI"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        HiLogger.info(TAG, "BiFrostNotifyAPI")
        try {
            // The id is only checked for presence and is not used after this point.
            if (tinyAppId == null) {
                val result = JSONObject()
                result["success"] = false
                result["message"] = "操作失败, appId 不能为空"
                callback(result)
                return
            }
            // Method names must match exactly, including the spelling getNotificationPerssion.
            if (params["method"] == "getNotificationPerssion") {
                isNotificationsEnabled(context, callback)
            } else if (params["method"] == "goToNotificationSetting") {
                goToNotificationSetting(context, callback)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["exception"] = e.message
            result["message"] = "桥接异常"
            callback(result)
        }
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    private fun isNotificationsEnabled(context: Context, callback: (JSONObject) -> Unit) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Disabled notifications are reported as success=false, so callers read the permission
        // state from success rather than from an error field.
        val isOpen = notificationManagerCompat.areNotificationsEnabled()
        HiLogger.info(TAG, " isOpen = $isOpen")
        if (isOpen) {
            val mapInit = JSONObject()
            mapInit["success"] = true
            mapInit["message"] = "通知权限已开启"
            callback.invoke(mapInit)
        } else {
            val mapInit = JSONObject()
            mapInit["success"] = false
            mapInit["message"] = "通知权限已关闭"
            callback.invoke(mapInit)
        }
    }

    private fun goToNotificationSetting(context: Activity, callback: (JSONObject) -> Unit) {
        HiLogger.info(TAG, " goToNotificationSetting")
        // Opens the runtime permission settings page through AndPermission. The callback is sent
        // right after start(), so success means the screen was requested, not that notifications
        // were turned on.
        AndPermission.with(context)
            .runtime()
            .setting()
            .start()
        val result = JSONObject()
        result["success"] = true
        result["message"] = "已打开通知设置"
        callback.invoke(result)
    }
}
