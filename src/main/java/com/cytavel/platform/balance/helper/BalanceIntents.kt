package com.cytavel.platform.balance.helper

import android.content.Intent
import java.io.Serializable

/**
 * 把 DSL 传来的参数逐项放进 Intent：字符串、数字、布尔原样放入，Map 与 List 转为可序列化的副本
 */
internal fun Intent.putParams(params: Map<*, *>?): Intent {
    params?.forEach { (key, value) ->
        if (key !is String) return@forEach
        when (value) {
            null -> Unit
            is String -> putExtra(key, value)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Map<*, *> -> putExtra(key, HashMap(value))
            is List<*> -> putExtra(key, ArrayList(value))
            is Serializable -> putExtra(key, value)
            else -> putExtra(key, value.toString())
        }
    }
    return this
}
