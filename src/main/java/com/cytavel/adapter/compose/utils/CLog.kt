/*
 * Times a unit of work from construction and collects string parameters for it. logElapsed prints
 * the elapsed milliseconds only in debug mode. reportEvent adds the duration and start and finish
 * timestamps to the parameters and passes them to the global track callback.
 */
package com.cytavel.adapter.compose.utils

import android.util.Log
import java.util.HashMap

/**
 * Description: 性能监控上报相关
 */
class CLog(val tag: String = "") {

    /**
     * Captured once, so every elapsed value is measured from creation of this instance.
     */
    private val startTime: Long = System.currentTimeMillis()

    private val extras = hashMapOf<String, String>()

    fun addParam(key: String, value: String): CLog {
        extras[key] = value
        return this
    }

    /**
     * 本地日志
     */
    fun logElapsed(text: String) {
        if (CrashTrackHelper.debugMode) {
            val timeSpan = System.currentTimeMillis() - startTime
            Log.i(tag, "$text timeUsage:${timeSpan}毫秒")
        }
    }

    /**
     * 上报事件
     * @param eventName 事件名
     */
    fun reportEvent(eventName: String) {
        val timeSpan = System.currentTimeMillis() - startTime
        // A second reportEvent overwrites these three keys, since extras is kept across calls.
        addParam("totalDuration", timeSpan.toString())
        addParam("moduleInitTimestamp", startTime.toString())
        addParam("moduleFinishTimestamp", System.currentTimeMillis().toString())
        CrashTrackHelper.trackCallback.invoke(eventName, extras)
    }

    companion object
}
