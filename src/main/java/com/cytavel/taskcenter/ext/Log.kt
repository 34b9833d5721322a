package com.cytavel.taskcenter.ext

import android.util.Log

// Does nothing; only warnings are logged.
fun logDebug(message: String, tag: String = "HBAndroidTaskCenter") {
}

// Does nothing; only warnings are logged.
fun logVerbose(message: String, tag: String = "HBAndroidTaskCenter") {
}

/**
 * All task center warnings share this default tag, so one filter shows them.
 */
fun logWarn(message: String, tag: String = "HBAndroidTaskCenter") {
    Log.w(tag, message)
}
