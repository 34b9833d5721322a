package com.cytavel.advertbundle.interact.bridges

import org.json.JSONException
import org.json.JSONObject

/**
 * The answers the marketing bridges send to web pages: a JSONObject whose put never throws, so a
 * bad value (a NaN) leaves the key out instead of failing the callback.
 */
class JSONObjectWrapper : JSONObject() {

    override fun put(name: String, value: Any?): JSONObjectWrapper = apply {
        try {
            super.put(name, value)
        } catch (e: JSONException) {
        }
    }

    override fun put(name: String, value: Int): JSONObjectWrapper = put(name, value as Any?)

    override fun put(name: String, value: Long): JSONObjectWrapper = put(name, value as Any?)

    override fun put(name: String, value: Double): JSONObjectWrapper = put(name, value as Any?)

    override fun put(name: String, value: Boolean): JSONObjectWrapper = put(name, value as Any?)
}
