/*
 * Looks up a `log` method taking three String arguments on an EasyLog class by reflection, once,
 * when this object is first used, so nothing here links to that class at compile time.
 */
package com.cytavel.library.lego.service.util

import com.cytavel.android.component.logger.core.HiLogger
import java.lang.reflect.Method

/**
 * 通过反射加载 EasyLog 的工具类
 * 避免硬依赖，EasyLog 不可用时降级处理
 */
internal object VisibleLogHelper {
    
    private var easyLogMethod: Method? = null
    private var initialized = false
    
    /**
     * Any failure in the lookup leaves the Method null and initialized false, and logs a warning.
     */
    init {
        try {
            val easyLogClass = Class.forName("com.cytavel.doraemonkit.extension.collector.EasyLog")
            easyLogMethod = easyLogClass.getMethod("log", String::class.java, String::class.java, String::class.java)
            initialized = true
            HiLogger.info("VisibleLogHelper", "VisibleLogHelper 初始化成功，EasyLog 可用")
        } catch (e: Exception) {
            HiLogger.warn("VisibleLogHelper", "VisibleLogHelper 初始化失败，EasyLog 不可用: ${e.message}")
            easyLogMethod = null
            initialized = false
        }
    }

}
