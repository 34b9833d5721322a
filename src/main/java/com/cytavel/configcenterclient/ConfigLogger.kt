package com.cytavel.configcenterclient

import com.cytavel.android.component.logger.core.HiLogger

object ConfigLogger {
    @JvmStatic
    var debugEnabled = false

    @JvmStatic
    fun isDebug(): Boolean = debugEnabled

    @JvmStatic
    fun debug(tag: String, message: String) {
        if (debugEnabled) HiLogger.debug(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        HiLogger.error(tag, message)
    }
}
