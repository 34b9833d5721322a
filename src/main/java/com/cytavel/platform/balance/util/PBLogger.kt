package com.cytavel.platform.balance.util

import android.util.Log

/**
 * 余额模块日志
 */
object PBLogger {
    private const val TAG = "PlatformBalance"

    fun info(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    fun i(msg: String?) = info(msg)

    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    fun e(msg: String?) = error(msg)

    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    fun w(msg: String?) {
        Log.w(TAG, msg ?: "")
    }
}
