/*
 * Thin wrappers over android.util.Log with a shared default tag; error and warning output is
 * written, while info and debug messages are discarded.
 */
package com.cytavel.rewardad.ext

internal fun logError(message: String, tag: String = "AndroidRewardAd") {
    android.util.Log.e(tag, message)
}

internal fun logWarning(message: String, tag: String = "AndroidRewardAd") {
    android.util.Log.w(tag, message)
}

internal fun logInfo(message: String, tag: String = "AndroidRewardAd") {
    // Info output is silenced.
}

internal fun logDebug(message: String, tag: String = "AndroidRewardAd") {
    // Debug output is silenced.
}
