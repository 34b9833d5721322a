package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.data.Data

/**
 * A card's bound data: resolves the DSL's values, a binding ("{{ path }}") from the data and a
 * literal as it is; maps and lists are resolved entry by entry.
 */
class Template(val data: Data) {

    fun parseValue(expression: String?): Value {
        if (expression == null) return Value(null)
        return if (Grammar.isTemplate(expression)) Value(data.resolveTemplate(expression).getValue()) else Value(expression)
    }

    fun parseObject(obj: Any?): Value = Value(resolve(obj))

    private fun resolve(obj: Any?): Any? = when (obj) {
        is String -> parseValue(obj).value
        is Map<*, *> -> LinkedHashMap<Any?, Any?>().apply { obj.forEach { (k, v) -> put(k, resolve(v)) } }
        is List<*> -> obj.map { resolve(it) }
        else -> obj
    }

    /**
     * A resolved value; each accessor gives null when the value has another type.
     */
    class Value(val value: Any?) {
        fun asString(): String? = when (value) {
            null -> null
            is String -> value
            is Number, is Boolean -> value.toString()
            else -> null
        }

        fun asInt(): Int? = when (value) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }

        fun asMap(): Map<*, *>? = value as? Map<*, *>
    }
}
