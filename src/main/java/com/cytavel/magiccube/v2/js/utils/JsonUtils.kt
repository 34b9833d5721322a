package com.cytavel.magiccube.v2.js.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between org.json values and plain maps and lists, nested values included.
 */
object JsonUtils {

    @JvmStatic
    fun toMap(json: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        json.keys().forEach { key -> map[key] = fromJsonValue(json.opt(key)) }
        return map
    }

    @JvmStatic
    fun toJSONObject(map: Map<*, *>): JSONObject {
        val json = JSONObject()
        map.forEach { (key, value) -> json.put(key.toString(), toJsonValue(value)) }
        return json
    }

    private fun fromJsonValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { fromJsonValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    private fun toJsonValue(value: Any?): Any? = when (value) {
        is Map<*, *> -> toJSONObject(value)
        is Collection<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
        null -> JSONObject.NULL
        else -> value
    }
}
