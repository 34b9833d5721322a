/*
 * Receives an error event name with its string parameters.
 */
package com.cytavel.adapter.compose.utils

import java.util.HashMap

/**
 * Description: 错误回调
 */
interface CrashCallBack {
    fun onCrash(
        eventName: String,
        params: HashMap<String, String>
    )
}
