package com.cytavel.startupprotect.protection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.io.File

/**
 * Startup crash protection: starts that crash inside the watch window are counted; after
 * [SAFE_MODE_CRASHES] of them in a row the app starts in safe mode and the home screen offers the
 * fix page, which can clear the app's cached data and restart.
 */
object StartupProtectionManager {
    const val SAFE_MODE_CRASHES = 2
    private const val PREFS = "startup_protection"
    private const val KEY_COUNT = "crash_count"
    private const val KEY_LAST_CRASH = "last_crash"

    private var prefs: SharedPreferences? = null
    private var crashCountAtStart = 0

    @JvmStatic
    fun init(application: Application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        crashCountAtStart = prefs?.getInt(KEY_COUNT, 0) ?: 0
    }

    /** Whether a crash handler watches this start. */
    fun isOpenGrey(): Boolean = prefs != null

    /** Child-thread crashes are recorded but do not end the app while the window is open. */
    fun isChildThreadGrey(): Boolean = StartupProtectionWatcher.isWatching()

    fun isSafeMode(): Boolean = crashCountAtStart >= SAFE_MODE_CRASHES

    fun needShowFixPage(): Boolean = isSafeMode()

    /** Logs what the last crashed start left, once per start. */
    fun checkStartupCrashInfo() {
        prefs?.getString(KEY_LAST_CRASH, null)?.let {
            StartupProtectionTracer.trackCommonError("last startup crash: $it")
            if (!isSafeMode()) prefs?.edit()?.remove(KEY_LAST_CRASH)?.apply()
        }
    }

    @JvmStatic
    fun checkVisibleCrashInfo() {
        checkStartupCrashInfo()
    }

    fun markStartupCrash(time: Long, throwable: Throwable) {
        if (!StartupProtectionWatcher.isWatching()) return
        val p = prefs ?: return
        p.edit()
            .putInt(KEY_COUNT, p.getInt(KEY_COUNT, 0) + 1)
            .putString(KEY_LAST_CRASH, "$time ${throwable.javaClass.name}: ${throwable.message}")
            .commit()
    }

    /** Forgets the crashed starts; [leaveSafeMode] also ends safe mode for this start. */
    @JvmStatic
    fun resetCount(leaveSafeMode: Boolean) {
        prefs?.edit()?.putInt(KEY_COUNT, 0)?.apply()
        if (leaveSafeMode) crashCountAtStart = 0
    }

    @JvmStatic
    fun setFixPageState(page: Int, action: Int) {
        StartupProtectionTracer.trackFixPage(page, action)
    }

    /** Clears the app's cached files and preferences (keeping this record), then restarts it. */
    fun clearCacheAndRestart(activity: Activity) {
        resetCount(true)
        activity.cacheDir.deleteRecursively()
        val prefsDir = File(activity.applicationInfo.dataDir, "shared_prefs")
        prefsDir.listFiles()?.filter { it.name != "$PREFS.xml" }?.forEach {
            if (it.name.endsWith(".xml")) {
                activity.getSharedPreferences(it.name.removeSuffix(".xml"), Context.MODE_PRIVATE)
                    .edit().clear().commit()
            }
            it.delete()
        }
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(it)
        }
        activity.finish()
    }

    fun onDestroy() {
        StartupProtectionWatcher.closeCrashWatcher()
    }
}
