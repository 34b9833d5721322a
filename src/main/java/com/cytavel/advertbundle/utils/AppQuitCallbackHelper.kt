package com.cytavel.advertbundle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells the listener when the app is left: the home activity finishes.
 */
class AppQuitCallbackHelper(
    application: Application,
    private val homeActivity: Class<out Activity>,
    private val listener: AppQuitListener
) : Application.ActivityLifecycleCallbacks {

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (homeActivity.isInstance(activity) && activity.isFinishing) {
            listener.onAppQuit()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
