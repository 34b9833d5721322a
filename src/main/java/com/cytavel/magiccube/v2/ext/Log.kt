/*
 * Logging helpers that do nothing unless MagicCube is in debug mode. Error and warning messages go
 * to the Android log. Throwables print their stack trace. The info functions print nothing, even
 * in debug mode.
 */
package com.cytavel.magiccube.v2.ext

import android.util.Log
import com.cytavel.magiccube.v2.configs.MagicCube

fun logInfo(message: String, tag: String = "HBAndroidDSLSDK") {
    if (MagicCube.isDebugMode()) {
        // Info messages are not printed
    }
}

/**
 * Repeats the debug check that `logInfo` itself performs, and uses a different default tag.
 */
fun logInfoIfEnabled(message: String, tag: String = "WUKONG") {
    if (!MagicCube.isDebugMode()) return
    logInfo(message, tag)
}

fun logError(message: String, tag: String = "HBAndroidDSLSDK") {
    if (!MagicCube.isDebugMode()) return
    Log.e(tag, message)
}

fun logErrorIfEnabled(message: String, tag: String = "WUKONG") {
    if (!MagicCube.isDebugMode()) return
    logError(message, tag)
}

fun logThrowable(t: Throwable?, tag: String = "WUKONG") {
    kotlin.run {
        if (MagicCube.isDebugMode()) {
            t?.printStackTrace()
        }
    }
}

fun logWarning(message: String, tag: String = "HBAndroidDSLSDK") {
    if (!MagicCube.isDebugMode()) return
    Log.w(tag, message)
}

/**
 * Calls `logInfo` with its default tag, so it also prints nothing.
 */
fun logInfoDefaultTag(message: String) = logInfo(message)

fun logInfoIfEnabledDefaultTag(message: String) = logInfoIfEnabled(message)
