package com.cytavel.userbundle.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

/**
 * The Application the user module was started with (UserModule.initialize sets it).
 */
class ApplicationInstance private constructor() {

    fun isInitialized(): Boolean = application != null

    fun getApplication(): Application? = application

    companion object {
        private val instance = ApplicationInstance()

        var application: Application? = null

        @JvmStatic
        fun getInstance(): ApplicationInstance = instance

        val context: Context?
            get() = application

        /** Whether this runs in the app's main process (named like the package). */
        val isMainProcess: Boolean
            get() {
                val app = application ?: return true
                val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
                val name = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: return true
                return name == app.packageName
            }
    }
}
