package com.cytavel.atlas.business.push.systemnotice

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.com.zrent.app.R
import com.cytavel.atlas.utils.NotificationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 系统通知权限提醒：通知被关闭时，首页加载完后提示去设置中打开，每 7 天最多一次
 */
object SystemNoticeHelperOld {

    private const val SP_NAME = "system_notice"
    private const val KEY_LAST_SHOWN = "last_shown"
    private const val INTERVAL_MILLIS = 7 * 24 * 60 * 60 * 1000L

    @Volatile
    private var pendingNotice = false

    @JvmStatic
    fun checkNotice(context: Context, scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            val lastShown = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_SHOWN, 0L)
            pendingNotice = !NotificationUtils.isNotificationEnabled(context) &&
                    System.currentTimeMillis() - lastShown >= INTERVAL_MILLIS
        }
    }

    @JvmStatic
    fun showPendingNotice(context: Context) {
        if (!pendingNotice || context !is Activity || context.isFinishing) {
            return
        }
        pendingNotice = false
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply()
        AlertDialog.Builder(context)
            .setTitle(R.string.app_system_notice_title)
            .setMessage(R.string.app_system_notice_message)
            .setNegativeButton(R.string.app_system_notice_cancel, null)
            .setPositiveButton(R.string.app_system_notice_open) { _, _ ->
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                context.startActivity(intent)
            }
            .show()
    }
}
