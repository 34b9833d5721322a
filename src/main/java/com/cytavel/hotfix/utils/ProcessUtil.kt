/*
 * Gets the app's running processes through PrivacyMeta and derives from them the current process
 * name, whether this is the main process and whether it runs in the foreground. Each query fetches
 * the list anew, and a null list gives null or false.
 */
package com.cytavel.hotfix.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process

import com.cytavel.deviceinfo.PrivacyMeta

/**
 * Description android 进程工具类
 */
object ProcessUtil {
    fun getProcessName(context: Context, pid: Int): String? {
        val processes = getRunningProcesses(context)
        return processes?.find { it.pid == pid }?.processName
    }

    fun getRunningProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo>? {
        return PrivacyMeta.getRunningAppProcesses(context)
    }

    //是否是主进程
    fun isMainProcess(context: Context): Boolean {
        // A null process name never equals the package name, so an unknown process counts as not
        // main.
        return context.packageName == getProcessName(context, Process.myPid())
    }

    fun isInForeground(context: Context): Boolean {
        // Below API 26 no lookup is made and the process is always reported as in the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        } else {
            val processes = getRunningProcesses(context)
            return processes?.any { it.pid == Process.myPid() && it.importance in listOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) } ?: false
        }
    }
}
