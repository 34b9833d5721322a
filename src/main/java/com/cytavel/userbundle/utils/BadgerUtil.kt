package com.cytavel.userbundle.utils

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper

/**
 * Puts a count on the app icon. Launchers that take the count from a notification (Xiaomi's) get
 * a silent one carrying it; 0 removes it.
 */
object BadgerUtil {
    private const val BADGE_NOTIFICATION_ID = 0x0bad

    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (count <= 0) {
            manager.cancel(BADGE_NOTIFICATION_ID)
            return
        }
        val notification = NotificationCompat.Builder(context, NotificationHelper.getChannelId())
            .setSmallIcon(AppResourceHelper.getInstance().smallIconRes)
            .setNumber(count)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .build()
        manager.notify(BADGE_NOTIFICATION_ID, notification)
    }
}
