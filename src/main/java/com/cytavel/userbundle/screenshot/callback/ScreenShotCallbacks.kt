package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
import com.cytavel.userbundle.screenshot.h5observer.ScreenShotObserver

/**
 * Watches the media store while one of the app's screens is in front. A new image whose name
 * says it is a screenshot goes to the web pages that listen for screenshots, or, when none does,
 * opens the help and advice page with it.
 */
class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {

    private var resumed: Activity? = null
    private var lastPath: String? = null

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val activity = resumed ?: return
            val path = latestImagePath(activity) ?: return
            if (path == lastPath || !path.lowercase().contains("screenshot")) return
            lastPath = path
            if (!ScreenShotObserver.notifyScreenShot("screenshot") && activity !is HelpAndAdviseActivity) {
                HelpAndAdviseActivity.start(activity, 0, path)
            }
        }
    }

    private fun latestImagePath(activity: Activity): String? = try {
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    } catch (e: Exception) {
        null
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = activity
        activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed === activity) {
            resumed = null
            activity.contentResolver.unregisterContentObserver(observer)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
