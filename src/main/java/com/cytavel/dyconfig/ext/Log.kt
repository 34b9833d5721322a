package com.cytavel.dyconfig.ext

import com.cytavel.dyconfig.starter.StarterConf

/**
 * desc   : 日志工具
 */

fun logIfEnabled(message: String, tag: String = "HLAndroidDyConfig") {
    // The caller builds the message even when logging is off.
    if (StarterConf.isLogEnabled()) logMultiline(tag, message)
}

fun logMultiline(tag: String, message: String) {
    // No line.separator property means nothing is split.
    val separator = System.getProperty("line.separator") ?: return
    val split = message.split(separator)

    // Each line is formatted but not written anywhere
    split.forEach {
        "║ $it"
    }
}
