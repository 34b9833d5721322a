package com.cytavel.startupprotect.auto

import android.app.Activity
import com.cytavel.startupprotect.protection.StageEnum
import com.cytavel.startupprotect.protection.StartupProtectionWatcher

/** The home screen is up: the watch window moves on to its stage. */
object AutoProtection {
    @JvmStatic
    fun initToken(activity: Activity) {
        if (StartupProtectionWatcher.isWatching()) {
            StartupProtectionWatcher.markCrashWatcher(com.cytavel.startupprotect.protection.GroupEnum.STARTUP, StageEnum.HOMEPAGE)
        }
    }
}
