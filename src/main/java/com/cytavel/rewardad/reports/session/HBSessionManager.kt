package com.cytavel.rewardad.reports.session

/**
 * Holds the session a reward task is running.
 */
class HBSessionManager {
    private var current: HBSessionInfo? = null

    fun startSession(sessionId: String): HBSessionInfo =
        HBSessionInfo(sessionId, System.currentTimeMillis()).also { current = it }

    fun currentSessionInfo(): HBSessionInfo? = current

    fun endSession() {
        current = null
    }
}
