/*
 * Adapts a plain function to CrashCallBack by forwarding each onCrash call to it.
 */
package com.cytavel.adapter.compose.utils

import java.util.HashMap

class CrashCallBackWrapper(private val callback: (String, HashMap<String, String>) -> Unit) : CrashCallBack {
    override fun onCrash(eventName: String, params: HashMap<String, String>) {
        callback.invoke(eventName, params)
    }
}
