@file:JvmName("BalanceUtils")

package com.cytavel.platform.balance.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ---- 页面状态 ----

private fun Context?.asActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/** 页面正在关闭或已销毁 */
fun Activity.isFinishingOrDestroyed(): Boolean = isFinishing || isDestroyed

fun Activity.destroyed(): Boolean = isFinishingOrDestroyed()

fun Activity.isActivityDestroyed(): Boolean = isFinishingOrDestroyed()

fun Activity.isActivityGone(): Boolean = isFinishingOrDestroyed()

fun Activity.isFinish(): Boolean = isFinishingOrDestroyed()

fun isActivityInvalid(activity: Activity?): Boolean = activity == null || activity.isFinishingOrDestroyed()

/** 不依附页面的 Context 视为有效 */
fun Context.isContextDestroyed(): Boolean = asActivity()?.isFinishingOrDestroyed() ?: false

fun isContextInvalid(context: Context?): Boolean = context == null || context.isContextDestroyed()

// ---- 页面参数：Intent 的 extra 优先，没有时取 data 链接的查询参数 ----

fun Intent.getStringFromIntent(key: String): String? {
    val value = getStringExtra(key)
    if (!value.isNullOrEmpty()) return value
    return data?.getQueryParameter(key)
}

fun Intent.getStringParam(key: String): String? = getStringFromIntent(key)

@JvmName("getStringParamOf")
fun getStringParam(intent: Intent, key: String): String? = intent.getStringFromIntent(key)

fun Intent.getIntentString(key: String): String? = getStringFromIntent(key)

fun Intent.getSafeStringExtra(key: String): String? = try {
    getStringFromIntent(key)
} catch (e: Exception) {
    null
}

/** int extra，或可解析为整数的字符串参数；都没有时为 null */
fun Intent.getIntFromIntent(key: String): Int? {
    extras?.get(key)?.let { value ->
        when (value) {
            is Int -> return value
            is Number -> return value.toInt()
            is String -> value.trim().toIntOrNull()?.let { return it }
            else -> Unit
        }
    }
    return data?.getQueryParameter(key)?.trim()?.toIntOrNull()
}

fun Intent.getIntParam(key: String): Int? = getIntFromIntent(key)

@JvmName("getIntParamOf")
fun getIntParam(intent: Intent, key: String): Int? = intent.getIntFromIntent(key)

fun Intent.getIntentInt(key: String): Int? = getIntFromIntent(key)

// ---- 登录态失效 ----

/** 未登录或登录态失效的错误码 */
val TOKEN_ERROR_CODES = setOf(103, 104)

fun Int.isTokenError(): Boolean = this in TOKEN_ERROR_CODES

val Int.isTokenError: Boolean
    @JvmName("isTokenErrorValue") get() = this in TOKEN_ERROR_CODES

@JvmName("isTokenErrorOf")
fun isTokenError(code: Int?): Boolean = code != null && code in TOKEN_ERROR_CODES

fun Int.isTokenInvalid(): Boolean = isTokenError()

fun Int.isTokenErrorCode(): Boolean = isTokenError()

fun Int.isLegoTokenCode(): Boolean = isTokenError()

// ---- Map 转换 ----

/** 只保留字符串键；输入为空时得到空 Map */
fun Map<*, *>?.toStringKeyMap(): MutableMap<String, Any?> {
    val result = LinkedHashMap<String, Any?>()
    this?.forEach { (key, value) ->
        if (key is String) result[key] = value
    }
    return result
}

fun Map<*, *>?.toStringMap(): MutableMap<String, Any?> = toStringKeyMap()

fun Map<*, *>?.toAnyMap(): MutableMap<String, Any> = toSafeMap()

/** 输入为空时为 null */
fun Map<*, *>?.toDataMap(): Map<String, Any?>? = this?.toStringKeyMap()

/** 只保留字符串键与非空值 */
fun Map<*, *>?.toSafeMap(): MutableMap<String, Any> {
    val result = LinkedHashMap<String, Any>()
    this?.forEach { (key, value) ->
        if (key is String && value != null) result[key] = value
    }
    return result
}

fun normalizeMap(map: Map<*, *>?): Map<String, Any?> = map.toStringKeyMap()

// ---- 时间 ----

/**
 * 毫秒时间戳显示为 yyyy-MM-dd HH:mm；不是数字时原样显示，空为 ""
 */
fun String?.toDateTimeText(): String {
    if (this.isNullOrEmpty()) return ""
    val millis = this.trim().toLongOrNull() ?: return this
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis))
}
