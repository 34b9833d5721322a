/*
 * Runs as a foreground service so that audio recording keeps a higher process priority. Start
 * intents carry an integer extra "record_action", and onStartCommand hands each one to
 * handleIntent. A value of 1 promotes the service to foreground with a notification from
 * buildNotification, and 2 leaves foreground state. buildNotification asks shouldOpenHome, which
 * reads remote config, to decide where tapping the notification leads.
 */
package com.cytavel.middle.securitycenter.audiorecordV2

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger

/**
 * 录音保活服务
 *      1、以前台服务提升录音应用的进程优先级
 */
class AudioRecordService: Service() {

    /**
     * Binding is not supported, so the service is driven only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug("AudioRecordV2-Service", "AudioRecordV2-Service onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        // Returns the base Service restart mode unchanged after the intent is handled.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("AudioRecordV2-Service", "AudioRecordV2-Service onDestroy")
    }

    /**
     * 是否需要跳转到首页
     */
    fun shouldOpenHome(): Boolean {
        val configV5 = ConfigCenterManager.getInstance().getGroup("Platform")
        // A missing key yields the default false, and the elvis operator also turns a null result
        // into false.
        return configV5.getValue("platform_audio_record_notification_to_home_url", false) ?: false
    }

    /**
     * 构建前台服务通知
     */
    fun buildNotification(): Notification {
        val builder = NotificationCompat.Builder(this, NotificationHelper.getChannelId())
        val intent = Intent()
        // With the flag on, the intent carries only a deep-link URI and no explicit component.
        // Otherwise it names the launch activity class directly.
        if (shouldOpenHome()) {
            // 尝试打开首页
            val uri = Uri.parse("demoapp://demoapp.example/app/home")
            intent.data = uri
        } else {
            // 打开启动页
            intent.setClassName(this, "com.cytavel.atlas.business.portal.PortalActivity")
        }
        // Uses request code 0 with FLAG_IMMUTABLE, since recent Android versions require a
        // mutability flag on each PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)
        builder.setSmallIcon(AppResourceHelper.getInstance().getSmallIconRes())
        builder.setContentTitle(this.getString(R.string.notification_content_title))
        builder.setContentText(this.getString(R.string.notification_content_txt))
        builder.setWhen(System.currentTimeMillis())
        return builder.build()
    }

    /**
     * 处理 Intent
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            Logger.warn("AudioRecordV2-Service", "onHandleIntent: intent is null")
            return
        }
        // A missing extra reads as -1 and falls into the else branch, as does any value other than
        // 1 or 2.
        when (intent.getIntExtra("record_action", -1)) {
            1 -> {
                Logger.debug("AudioRecordV2-Service", "onHandleIntent: ACTION_RECORD_START")
                // Android 11 及以上设置 microphone 类型的前台服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android 11 the microphone foreground type is declared. Both branches
                    // pass the same notification id, so a repeated start replaces the one
                    // notification.
                    startForeground(
                        202122,
                        buildNotification(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                    )
                } else {
                    startForeground(202122, buildNotification())
                }
            }
            2 -> {
                Logger.debug("AudioRecordV2-Service", "onHandleIntent: ACTION_RECORD_STOP")
                // Passing true also removes the notification shown by startForeground.
                stopForeground(true)
            }
            else -> {
                Logger.warn(
                    "AudioRecordV2-Service",
                    "onHandleIntent: unknown action=${intent.getIntExtra("record_action", -1)}"
                )
            }
        }
    }

    companion object {}
}
