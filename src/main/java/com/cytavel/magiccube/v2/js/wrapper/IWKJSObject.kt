/*
 * Defines the wrapper contract for a JavaScript engine object: typed property reads and chained
 * writes, and conversion to maps or JSONObject. It also covers exposing Kotlin callbacks as JS
 * methods, invoking JS functions, and releasing the object through close().
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.jsengine.JSContext
import com.cytavel.jsengine.JSObject
import java.util.HashMap
import kotlin.Unit
import kotlin.jvm.functions.Function2
import org.json.JSONObject

interface IWKJSObject {
    fun isContextDestroyed(): Boolean
    fun postRunnable(runnable: Runnable)
    fun getJsObject(): JSObject

    fun getJsContext(): JSContext

    fun close()
    fun isUndefined(): Boolean
    /**
     * The callback receives the JS receiver and arguments wrapped as IWKJSObject and IWKJSArray,
     * and its return value is handed back to JavaScript.
     */
    fun registerJavaMethod(key: String, javaCallback: Function2<in IWKJSObject, in IWKJSArray, Any?>)
    fun getMap(key: String): HashMap<String, Any>?
    fun registerJSVoidMethod(key: String, javaVoidCallback: Function2<in IWKJSObject, in IWKJSArray, Unit>)
    fun getArray(key: String): IWKJSArray?
    fun getBoolean(key: String): Boolean?
    fun getObject(key: String): IWKJSObject?
    fun getString(key: String): String?
    fun set(key: String, value: String): IWKJSObject
    fun setBoolean(key: String, value: Boolean): IWKJSObject
    fun toMap(): HashMap<String, Any>?
    fun isNull(): Boolean
    fun setInt(key: String, value: Int): IWKJSObject
    fun setObject(key: String, value: IWKJSObject): IWKJSObject
    fun hasFunction(key: String): Boolean
    fun toJSONObject(): JSONObject
    fun invokeMethod(name: String, parameters: IWKJSArray?)
}
