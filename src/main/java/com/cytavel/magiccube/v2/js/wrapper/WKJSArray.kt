/*
 * Wraps a JavaScript engine array and checks, before most engine calls, whether the array's
 * context is released. When it is, a neutral result is given instead: null for reads, 0 for
 * length, true for isUndefined and isNull, and the unchanged receiver for pushes. Push methods
 * return this so calls can be chained, and getObjectAt builds on get() to wrap nested objects.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.jsengine.JSArray
import com.cytavel.jsengine.JSContext
import com.cytavel.jsengine.JSObject
import com.cytavel.jsengine.JSValue
import org.json.JSONArray

/**
 * jsContext is the context that getObjectAt creates child wrappers with; the release checks use
 * the array's own context instead.
 */
class WKJSArray(private val jsContext: JSContext, arr: JSArray? = null) : IWKJSArray {

    private val jsArray: JSArray

    /**
     * Takes the context from the array itself, so the wrapper and the array share one context.
     */
    constructor(jsArray: JSArray) : this(jsArray.context, jsArray)

    init {
        // With no array given, a new empty JSArray is created in jsContext, so jsArray is always
        // set after construction.
        jsArray = if (arr != null) {
            arr
        } else {
            JSArray(jsContext)
        }
    }

    override fun isContextDestroyed(): Boolean {
        return jsArray.context.isReleased()
    }

    override fun postRunnable(runnable: Runnable) {
        if (jsArray.context.isReleased()) {
            // 内部 Context 已释放，无法使用内部 API，直接返回。
            return
        }

        // The runnable is queued on the engine's event queue rather than run here; after release
        // it is dropped without notice.
        jsArray.postEventQueue(runnable)
    }

    override fun getJsArray(): JSArray {
        return jsArray
    }

    override fun isUndefined(): Boolean {
        // 只有当内部的 Context 已释放，我们才用特殊值。
        if (jsArray.context.isReleased()) {
            return true
        }
        return jsArray.isUndefined
    }

    override fun toJSONArray(): JSONArray? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return null
        }

        // Any Throwable, including a JSON parse failure of the text from toJsonString(), gives null instead
        // of propagating.
        return try {
            val json = jsArray.toJsonString()
            JSONArray(json)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getObjectAt(index: Int): IWKJSObject? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return null
        }

        val child = get(index)
        // Only elements that are JSObject instances are wrapped, using this wrapper's jsContext;
        // numbers, strings or a null element give null, the same result as a released context.
        return when (child) {
            is JSObject -> WKJSObject(jsContext, child)
            else -> null
        }
    }

    override fun get(index: Int): Any? {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return null
        }

        return jsArray.get(index)
    }

    override fun pushObject(value: IWKJSObject): IWKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value.getJsObject())
        return this
    }

    /**
     * pushDouble, pushInt, pushValue and pushBoolean are not part of IWKJSArray, so callers need
     * the concrete WKJSArray type to use them.
     */
    fun pushDouble(value: Double): WKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value)
        return this
    }

    override fun isNull(): Boolean {
        // 只有当内部的 Context 已释放，我们才用特殊值。
        if (jsArray.context.isReleased()) {
            return true
        }

        return jsArray == JSValue.NULL()
    }

    fun pushInt(value: Int): WKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value)
        return this
    }

    fun pushValue(value: JSValue): WKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value)
        return this
    }

    override fun pushString(value: String): WKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value)
        return this
    }

    override fun length(): Int {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return 0
        }

        return jsArray.length()
    }

    fun pushBoolean(value: Boolean): WKJSArray {
        // 内部的 Context 已释放，我们无法执行后续操作。
        if (jsArray.context.isReleased()) {
            return this
        }

        jsArray.push(value)
        return this
    }
}
