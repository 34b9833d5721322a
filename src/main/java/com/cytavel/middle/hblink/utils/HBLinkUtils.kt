/*
 * Logging helpers that write through HiLogger only when the HBLink config has enableLog set to
 * true; a null config turns all logging off.
 */
package com.cytavel.middle.hblink.utils

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.middle.hblink.HBLink

//ext utils

internal const val LOG_GROUP = "hostschema"

internal fun logError(throwable: Throwable?) {
    if (HBLink.config?.enableLog == true) {
        HiLogger.error("hbLink", throwable)
    }
}

/**
 * Each value is followed by a space, and null prints as "null".
 */
private fun joinParams(params: Array<out Any?>): StringBuilder {
    val paramsStr = StringBuilder()
    params.forEach {
        paramsStr.append(it.toString()).append(" ")
    }
    return paramsStr
}

/**
 * The first argument is the tag, not a message part.
 */
internal fun logDebug(tag: String, vararg params: Any?) {
    if (HBLink.config?.enableLog == true) {
        HiLogger.debug(tag, joinParams(params).toString())
    }
}
