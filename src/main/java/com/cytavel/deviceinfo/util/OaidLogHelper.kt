/*
 * Sends OAID certificate log messages to a log method found by reflection, falling back to
 * android.util.Log under the tag "oaidcert". The init block looks up that method once. Every level
 * then goes through logWithReflection, which drops the message until DeviceInfoUtil.initialized is
 * true. One failed reflective call switches easyLogAvailable off for the life of the process.
 */
package com.cytavel.deviceinfo.util

import android.util.Log
import com.cytavel.deviceinfo.DeviceInfoUtil
import java.lang.reflect.Method

/**
 * OAID 证书模块专用日志工具类
 * 使用反射避免对 EasyLog 的直接依赖
 */
object OaidLogHelper {

    // 反射缓存
    private var easyLogMethod: Method? = null
    private var easyLogAvailable = false

    init {
        try {
            // 使用反射获取 EasyLog.log 方法
            val easyLogClass = Class.forName("com.cytavel.doraemonkit.extension.collector.EasyLog")
            // The three String parameters receive the tag, message and level, in the order passed
            // at invoke. The null receiver used there requires the method to be static.
            easyLogMethod = easyLogClass.getMethod("log", String::class.java, String::class.java, String::class.java)
            easyLogAvailable = true
        } catch (e: Exception) {
            // EasyLog 不可用，使用 Android Log
            Log.w("oaidcert", "OaidLogHelper 初始化失败，EasyLog 不可用: ${e.message}")
            easyLogMethod = null
            easyLogAvailable = false
        }
    }

    @JvmStatic
    fun logError(message: String) {
        logWithReflection(message, "ERROR")
    }

    @JvmStatic
    fun logInfo(message: String) {
        logWithReflection(message, "INFO")
    }

    @JvmStatic
    fun logWarn(message: String) {
        logWithReflection(message, "WARN")
    }

    /**
     * The provider is called only after the initialized check passes, so the cost of building the
     * message is skipped before setup.
     */
    fun logErrorLazy(messageProvider: () -> String) {
        logLazy(messageProvider, "ERROR")
    }



    fun logInfoLazy(messageProvider: () -> String) {
        logLazy(messageProvider, "INFO")
    }

    private fun logWithReflection(message: String, level: String) {
        if (!DeviceInfoUtil.initialized) {
            return
        }

        if (easyLogAvailable) {
            try {
                easyLogMethod?.invoke(null, "oaidcert", message, level)
            } catch (e: Exception) {
                // 反射调用失败，降级到 Android Log
                Log.e("oaidcert", "反射调用 EasyLog.log() 失败: ${e.message}", e)
                // Once false, the flag is never set back to true, so all later messages go
                // directly to logToAndroid.
                easyLogAvailable = false
                logToAndroid(message, level)
            }
        } else {
            logToAndroid(message, level)
        }
    }

    private fun logLazy(messageProvider: () -> String, level: String) {
        if (!DeviceInfoUtil.initialized) {
            return
        }
        val message = messageProvider()
        logWithReflection(message, level)
    }

    private fun logToAndroid(message: String, level: String) {
        if (!DeviceInfoUtil.initialized) {
            return
        }
        // Only INFO, WARN and ERROR produce output. DEBUG and any other level string are dropped.
        when (level) {
            // DEBUG 级别不输出
            "DEBUG" -> {}
            "INFO" -> Log.i("oaidcert", message)
            "WARN" -> Log.w("oaidcert", message)
            "ERROR" -> Log.e("oaidcert", message)
        }
    }
}
