package com.cytavel.rewardad.ext

// Logs with the reward component's default tag.
internal fun logDebugWithDefaultTag(message: String) = logDebug(message)

internal fun logWarningWithDefaultTag(message: String) = logWarning(message)
