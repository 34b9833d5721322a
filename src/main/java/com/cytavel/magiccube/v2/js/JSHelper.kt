package com.cytavel.magiccube.v2.js

import com.cytavel.jsengine.JSArray
import com.cytavel.jsengine.JSContext
import com.cytavel.jsengine.JSObject
import com.cytavel.jsengine.JSValue
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a native bridge's result into a value the script gets back: maps and JSON objects become
 * JS objects, lists and JSON arrays JS arrays, wrappers hand on their JS value, strings, numbers
 * and booleans stay as they are, and nothing becomes JS null.
 */
object JSHelper {

    fun Any?.toJSValue(context: JSContext): Any {
        return when (this) {
            null, Unit, JSONObject.NULL -> JSValue.NULL()
            is JSValue -> this
            is IWKJSObject -> getJsObject()
            is IWKJSArray -> getJsArray()
            is String, is Boolean, is Int, is Double -> this
            is Number -> toDouble()
            is Map<*, *> -> JSObject(context).also { obj ->
                forEach { (key, value) -> obj.put(key.toString(), value, context) }
            }
            is JSONObject -> JSObject(context).also { obj ->
                keys().forEach { key -> obj.put(key, opt(key), context) }
            }
            is Iterable<*> -> JSArray(context).also { arr -> forEach { arr.add(it, context) } }
            is Array<*> -> JSArray(context).also { arr -> forEach { arr.add(it, context) } }
            is JSONArray -> JSArray(context).also { arr ->
                for (i in 0 until length()) arr.add(opt(i), context)
            }
            else -> toString()
        }
    }

    private fun JSObject.put(key: String, value: Any?, context: JSContext) {
        when (val v = value.toJSValue(context)) {
            is String -> add(key, v)
            is Boolean -> add(key, v)
            is Int -> add(key, v)
            is Double -> add(key, v)
            is JSValue -> add(key, v)
            else -> add(key, v.toString())
        }
    }

    private fun JSArray.add(value: Any?, context: JSContext) {
        when (val v = value.toJSValue(context)) {
            is String -> push(v)
            is Boolean -> push(v)
            is Int -> push(v)
            is Double -> push(v)
            is JSValue -> push(v)
            else -> push(v.toString())
        }
    }
}
