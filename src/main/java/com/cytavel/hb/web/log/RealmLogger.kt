package com.cytavel.hb.web.log

import android.util.Log

/**
 * Web 容器日志
 */
object RealmLogger {
    private const val TAG = "HbWeb"

    fun info(tag: String, msg: String?) {
        Log.i(TAG, "[$tag] ${msg ?: ""}")
    }

    fun i(tag: String, msg: String?) = info(tag, msg)

    fun error(tag: String, msg: String?) {
        Log.e(TAG, "[$tag] ${msg ?: ""}")
    }

    fun log(tag: String, value: Any?) = info(tag, value?.toString())

    fun logDeviceInfo(info: Any?) = info("deviceInfo", info?.toString())
}
