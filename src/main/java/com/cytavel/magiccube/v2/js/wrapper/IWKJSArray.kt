/*
 * Defines the wrapper contract for a JavaScript engine array: reading elements and length, pushing
 * values with chaining, converting to JSONArray, and posting work to its context.
 */
package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.jsengine.JSArray
import org.json.JSONArray

interface IWKJSArray {
    fun isContextDestroyed(): Boolean
    fun postRunnable(runnable: Runnable)
    fun getJsArray(): JSArray

    fun isUndefined(): Boolean
    fun getObjectAt(index: Int): IWKJSObject?
    fun toJSONArray(): JSONArray?
    fun get(index: Int): Any?
    fun pushObject(value: IWKJSObject): IWKJSArray
    fun pushString(value: String): IWKJSArray
    fun isNull(): Boolean
    fun length(): Int
}
