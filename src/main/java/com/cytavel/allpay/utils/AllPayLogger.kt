package com.cytavel.allpay.utils

import android.util.Log

/**
 * 支付模块日志
 */
object AllPayLogger {

    private const val TAG = "AllPay"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun log(msg: String?) = d(msg)

    @JvmStatic
    fun logInfo(msg: String?) {
        Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun logError(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}
