package com.cytavel.versionupdate.view.activity.state

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import java.lang.ref.WeakReference

/** Keeps the resumed activity, where an update prompt may be shown. */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (top?.get() === activity) top = null
        if (activity is HelloVersionUpdateActivity) UpdateManager.promptClosed()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var top: WeakReference<Activity>? = null

        val topActivity: Activity?
            get() = top?.get()
    }
}
