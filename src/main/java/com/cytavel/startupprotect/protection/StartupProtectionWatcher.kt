package com.cytavel.startupprotect.protection

/**
 * The crash-watch window of one start: opened at the application start, moved on to the home
 * screen, closed once the start got through. A crash while it is open counts against the start.
 */
object StartupProtectionWatcher {
    @Volatile
    var stage: StageEnum? = null
        private set

    @JvmStatic
    fun markCrashWatcher(group: GroupEnum, stage: StageEnum) {
        this.stage = stage
    }

    /** The start got through: the count of crashed starts goes back to 0. */
    @JvmStatic
    fun closeCrashWatcher() {
        stage = null
        StartupProtectionManager.resetCount(false)
    }

    fun isWatching(): Boolean = stage != null
}
