package com.cytavel.startupprotect.mock

/**
 * Lets a tester make the start crash on purpose, to try the protection: set the system property
 * "cytavel.mock.startup.crash" to "first" or "last" to crash at that point of the start.
 */
object MockCrashManager {
    private fun mock(point: String) {
        if (System.getProperty("cytavel.mock.startup.crash") == point) {
            throw IllegalStateException("mock startup crash at $point")
        }
    }

    fun mockStartupFirstTime() = mock("first")

    fun mockStartupLastTime() = mock("last")
}
