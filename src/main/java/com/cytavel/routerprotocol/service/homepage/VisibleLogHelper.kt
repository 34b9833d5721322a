/*
 * Sends debug log lines to a static EasyLog.log(tag, message, level) method, found by reflection
 * when that class is present, and otherwise to HiLogger. The lookup runs once in the object's
 * initializer. If a later reflective call throws, the helper switches to HiLogger for the rest of
 * the object's lifetime.
 */
package com.cytavel.routerprotocol.service.homepage

import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic

/**
 * 可视化日志辅助类
 * 直接弱依赖 doraemonkit 模块的 EasyLog
 * 如果 doraemonkit 不在项目中，自动降级为 HiLogger
 */
object VisibleLogHelper {
    
    private var easyLogMethod: Method? = null
    /**
     * This flag is set true only when both the class and the method with three String parameters
     * were found. It is reset to false on the first failed invoke.
     */
    private var easyLogAvailable = false
    
    init {
        // 在初始化时尝试获取 EasyLog 的 log 方法（使用3个参数的版本）
        try {
            val easyLogClass = Class.forName("com.cytavel.doraemonkit.extension.collector.EasyLog")
            easyLogMethod = easyLogClass.getMethod(
                "log",
                String::class.java,
                String::class.java,
                String::class.java
            )
            easyLogAvailable = true
        } catch (e: Exception) {
            // EasyLog 不存在或方法不可用，降级为 HiLogger
            easyLogAvailable = false
            Log.w("VisibleLogHelper", "EasyLog 不可用，降级为 HiLogger: ${e.message}")
        }
    }
    
    /**
     * 记录调试日志
     * 优先使用 EasyLog，不可用时降级为 HiLogger
     */
    @JvmStatic
    fun logDebug(tag: String, message: String) {
        logWithLevel(tag, message, "DEBUG")
    }
    
    /**
     * 记录日志，支持不同级别
     */
    private fun logWithLevel(tag: String, message: String, level: String) {
        if (easyLogAvailable) {
            try {
                // A null receiver works only for a static method; otherwise invoke throws, and the
                // catch below falls back to HiLogger.
                easyLogMethod?.invoke(null, tag, message, level)
                return
            } catch (e: Exception) {
                // 调用失败，降级为 HiLogger
                easyLogAvailable = false
            }
        }
        
        // 降级为 HiLogger
        when(level){
            "DEBUG" -> HiLogger.d(tag, message)
            "INFO" -> HiLogger.i(tag, message)
            "WARN" -> HiLogger.w(tag, message)
            "ERROR" -> HiLogger.e(tag, message)
        }
    }
}
