package com.cytavel.library.lego.utils

import android.util.Log
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.LegoDataSource

private const val TAG = "Lego"

/** 宿主是否为调试环境 */
fun isDebug(): Boolean = getInitializer()?.isDebug() ?: false

/** 宿主配置的开关：true、"true" 或 "1" 为开 */
fun isSwitchEnabled(key: String): Boolean = when (val value = getInitializer()?.getValue(key)) {
    is Boolean -> value
    is Number -> value.toInt() == 1
    is String -> value == "1" || value.equals("true", ignoreCase = true)
    else -> false
}

fun isSwitchOn(key: String): Boolean = isSwitchEnabled(key)

fun isFeatureEnabled(key: String): Boolean = isSwitchEnabled(key)

fun log(tag: String, msg: () -> String) {
    if (isDebug()) getInitializer()?.logDebug(tag, msg())
}

fun debugLog(tag: String, msg: () -> String) = log(tag, msg)

fun logDebug(msg: () -> String) = log(TAG, msg)

fun logD(vararg parts: Any?) {
    Log.d(TAG, parts.joinToString(""))
}

fun logModuleData(tag: String, source: LegoDataSource, desc: String, modules: Any?) {
    log(tag) { "$source $desc: $modules" }
}

/** 新旧数据相同（含同为 null）时为 true */
fun isSameData(old: Any?, new: Any?): Boolean = old == new

private var lastClickTime = 0L

/**
 * 500ms 内的重复点击只响应第一次
 */
fun throttleClick(block: () -> Unit) {
    val now = android.os.SystemClock.elapsedRealtime()
    if (now - lastClickTime < 500) return
    lastClickTime = now
    block()
}

/**
 * 链接的全部查询参数
 */
fun getUrlParams(uri: android.net.Uri?): HashMap<String, Any> {
    val params = HashMap<String, Any>()
    if (uri == null || uri.isOpaque) return params
    for (name in uri.queryParameterNames) {
        uri.getQueryParameter(name)?.let { params[name] = it }
    }
    return params
}

fun getUrlParam(uri: android.net.Uri?, key: String): String {
    if (uri == null || uri.isOpaque) return ""
    return uri.getQueryParameter(key) ?: ""
}

object LegoTrackHelper {
    fun trackError(name: String, extra: String?, e: Throwable) {
        getInitializer()?.logError(TAG, "$name $extra ${e.message}")
    }
}
