/*
 * Request side of one bridge call. It reads arguments by index or key, reads strings and
 * resources, and posts work. It replies by responding with data, reporting an error, or invoking a
 * named method.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import org.json.JSONObject

interface IJSBridgeProtoWrapper {
    fun getArg(index: Int): String?
    fun getArgs(): JSONObject?
    fun getParam(key: String): String?
    fun getString(key: String): String
    fun getResourceString(key: String): String
    fun post(runnable: Runnable)

    fun callError(code: Int, msg: String, data: JSONObject?)
    fun respond(data: JSONObject?): Unit

    fun getContext(): Context?

    fun invokeMethod(methodName: String, response: JSONObject?)
}
