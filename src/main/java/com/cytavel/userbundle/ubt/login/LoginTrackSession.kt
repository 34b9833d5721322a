package com.cytavel.userbundle.ubt.login

/**
 * One login attempt, from opening the login screen to its result: the page the user is on, and
 * whether the attempt went on from a login popup to the full-screen login.
 */
object LoginTrackSession {

    private var currentPage: String? = null

    private var continuedToFullScreen = false

    @JvmStatic
    fun startSession() {
        currentPage = null
        continuedToFullScreen = false
        LoginPageTracker.clear()
    }

    @JvmStatic
    fun setCurrentPage(page: String?) {
        currentPage = page
    }

    @JvmStatic
    fun getCurrentPage(): String? = currentPage

    @JvmStatic
    fun markContinueToFullScreen() {
        continuedToFullScreen = true
    }

    @JvmStatic
    fun isContinueToFullScreen(): Boolean = continuedToFullScreen
}
