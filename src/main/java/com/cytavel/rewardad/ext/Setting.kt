package com.cytavel.rewardad.ext

/**
 * Reward task settings.
 */
internal object Setting {
    /**
     * Failures the user caused by leaving the page (-1002: the activity is gone): not shown and
     * not passed to the listener.
     */
    private val SILENT_ERROR_CODES = setOf(-1002)

    fun isSilentErrorCode(code: Int) = code in SILENT_ERROR_CODES
}
