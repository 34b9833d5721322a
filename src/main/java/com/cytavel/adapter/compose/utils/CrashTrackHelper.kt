/*
 * Holds global error and tracking settings; handleException rethrows in debug mode and otherwise
 * only prints the stack trace.
 */
package com.cytavel.adapter.compose.utils

import java.util.HashMap

object CrashTrackHelper {

    // debug模式下不try catch
    var debugMode = false

    // 全局callback
    var callBack: CrashCallBack? = null

    var trackCallback: (eventName: String, params: HashMap<String, String>) -> Unit =
        ApmTrackCallBack()


    fun handleException(e: Exception) {
        if (debugMode) {
            throw e
        } else {
            e.printStackTrace()
        }
    }
}
