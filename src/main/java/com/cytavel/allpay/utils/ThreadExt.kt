package com.cytavel.allpay.utils

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** 在主线程执行；已在主线程时立即执行 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post(block)
    }
}

/** 执行并吞掉异常，记录日志 */
fun runBlock(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        AllPayLogger.logError("runBlock ${e.message}")
    }
}
