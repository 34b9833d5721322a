/*
 * Wraps a JavaScript engine object and checks, before most engine calls, whether its context is
 * released. When it is, a neutral value is returned instead: null, false, true for isUndefined and
 * isNull, an empty JSONObject, or this. Kotlin callbacks are bridged into JavaScript by wrapping
 * the receiver and arguments in new WKJSObject and WKJSArray instances, and results go back
 * through JSHelper. Nested objects and arrays are wrapped on read, and close() defers freeing to
 * the engine's event queue through freeObjectLater.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.jsengine.JSArray
import com.cytavel.jsengine.JSContext
import com.cytavel.jsengine.JSFunction
import com.cytavel.jsengine.JSObject
import com.cytavel.jsengine.JSValue
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.utils.fastJsonToMap
import java.util.HashMap
import kotlin.Unit
import kotlin.jvm.functions.Function2
import org.json.JSONObject

open class WKJSObject(private val jsContext: JSContext, obj: JSObject? = null) : IWKJSObject {

    /**
     * Uses the object's own context, so jsContext and jsObject.context are the same for wrappers
     * built this way.
     */
    constructor(jsObject: JSObject) : this(jsObject.context, jsObject)

    private val jsObject: JSObject

    init {
        // A null obj creates a fresh empty JSObject in jsContext, so jsObject is always set.
        jsObject = if (obj != null) {
            obj
        } else {
            JSObject(jsContext)
        }
    }

    override fun isContextDestroyed(): Boolean {
        // Checks jsContext while the other methods check jsObject.context; the two are the same
        // whenever the single-argument constructor was used.
        return jsContext.isReleased()
    }

    override fun postRunnable(runnable: Runnable) {
        if (jsObject.context.isReleased()) {
            // 内部 Context 已释放，无法使用内部 API，直接返回。
            return
        }

        jsObject.postEventQueue(runnable)
    }

    override fun getJsObject(): JSObject {
        return jsObject
    }

    override fun close() {
        if (jsObject.context.isReleased()) {
            // 内部的 Context 已释放，我们无法执行后续操作。
            return
        }

        // Freeing is queued rather than done inline, and freeObjectLater checks release again
        // because the context may be released by the time the task runs.
        jsObject.postEventQueue { freeObjectLater(this) }
    }

    override fun isUndefined(): Boolean {
        // 只有当内部的 Context 已释放，我们才用特殊值。
        if (jsObject.context.isReleased()) {
            return true
        }

        return jsObject.isUndefined
    }

    override fun registerJavaMethod(key: String, javaCallback: Function2<in IWKJSObject, in IWKJSArray, Any?>) {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return
        }

        // The release check is repeated inside the lambda because JavaScript can call the method
        // later; if the context is released by then, JS null is returned and javaCallback is not
        // called.
        jsObject.registerJavaMethod({ receiver, args ->
            if (this.jsObject.context.isReleased()) {
                JSValue.NULL()
            } else {
                val result = javaCallback.invoke(
                        WKJSObject(receiver),
                        WKJSArray(args)
                )
                // The Kotlin result, which may be null, is converted to a JSValue in the
                // receiver's context by JSHelper's toJSValue extension.
                with(JSHelper) { result.toJSValue(receiver.context) }
            }
        }, key)
    }

    override fun getMap(key: String): HashMap<String, Any>? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        // A null from getObject(key) gives a null map rather than an empty one.
        val obj = jsObject.getObject(key) ?: return null
        // The object is serialized to JSON text and parsed back by fastJsonToMap, so the map holds
        // parsed data rather than live engine values.
        val json = obj.toJsonString()
        return json.fastJsonToMap()
    }

    override fun registerJSVoidMethod(key: String, javaVoidCallback: Function2<in IWKJSObject, in IWKJSArray, Unit>) {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return
        }

        // Uses the same late release check as registerJavaMethod, but there is nothing to return
        // to JavaScript.
        jsObject.registerJavaVoidMethod({ receiver, args ->
            if (!this.jsObject.context.isReleased()) {
                javaVoidCallback.invoke(
                        WKJSObject(receiver),
                        WKJSArray(args)
                )
            }
        }, key)
    }

    override fun getArray(key: String): IWKJSArray? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        val child = jsObject.get(key)
        // Any value that is not a JSArray, including a plain object, gives null.
        return when (child) {
            is JSArray -> WKJSArray(jsContext, child)
            else -> null
        }
    }

    override fun getBoolean(key: String): Boolean? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        return jsObject.getBoolean(key)
    }

    override fun getObject(key: String): IWKJSObject? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        // Built with the single-argument constructor, so the child wrapper takes the child's own
        // context.
        return jsObject.getObject(key)?.run(::WKJSObject)
    }

    override fun getString(key: String): String? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        return jsObject.getString(key)
    }

    override fun set(key: String, value: String): IWKJSObject {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return this
        }

        // set, setBoolean, setInt and setObject all write through add and return this for
        // chaining; setObject stores the underlying engine object, not the wrapper.
        jsObject.add(key, value)
        return this
    }

    override fun setBoolean(key: String, value: Boolean): IWKJSObject {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return this
        }

        jsObject.add(key, value)
        return this
    }

    override fun toMap(): HashMap<String, Any>? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return null
        }

        return jsObject.toJsonString().fastJsonToMap()
    }

    override fun isNull(): Boolean {
        // 只有当内部的 Context 已释放，我们才用特殊值。
        if (jsObject.context.isReleased()) {
            return true
        }

        return jsObject == JSValue.NULL()
    }

    override fun setInt(key: String, value: Int): IWKJSObject {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return this
        }

        jsObject.add(key, value)
        return this
    }

    override fun setObject(key: String, value: IWKJSObject): IWKJSObject {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return this
        }

        jsObject.add(key, value.getJsObject())
        return this
    }

    override fun hasFunction(key: String): Boolean {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return false
        }

        // True only when the property currently holds a JSFunction; a missing key or a
        // non-function value gives false.
        return jsObject.get(key) is JSFunction
    }

    override fun toJSONObject(): JSONObject {
        // 内部的 Context 已释放，或者对象为 undefined 或 null 时，返回空的 JSONObject。
        if (jsObject.context.isReleased() || jsObject.isUndefined || jsObject == JSValue.NULL()) {
            return JSONObject()
        }

        // Any Throwable from toJsonString() or from parsing gives an empty object, so callers never see null
        // or an exception.
        return try {
            val json = jsObject.toJsonString()
            JSONObject(json)
        } catch (e: Throwable) {
            JSONObject()
        }
    }

    override fun invokeMethod(name: String, parameters: IWKJSArray?) {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsObject.context.isReleased()) {
            return
        }

        // A missing or non-function property is skipped without notice, and a null parameters
        // passes null arguments to executeVoidFunction.
        if (hasFunction(name)) {
            jsObject.executeVoidFunction(name, parameters?.getJsArray())
        }
    }

    override fun getJsContext(): JSContext {
        return jsContext
    }

    fun getRawObject(): JSObject {
        return jsObject
    }

    companion object {

        /**
         * Runs on the event queue from close(); any Throwable, including one from the release
         * check, is swallowed, so the queued task never throws.
         */
        fun freeObjectLater(wkJsObject: WKJSObject) {
            try {
                if (wkJsObject.getRawObject().context.isReleased()) {
                    return
                }

                wkJsObject.getRawObject().freeLater()
            } catch (e: Throwable) {

            }
        }
    }

}
