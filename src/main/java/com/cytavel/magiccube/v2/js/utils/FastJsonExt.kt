package com.cytavel.magiccube.v2.js.utils

import com.alibaba.fastjson.JSON

/**
 * Parses a JSON object's text into a map (nested objects and arrays stay fastjson's maps and
 * lists); blank or unparseable text gives null.
 */
fun String?.fastJsonToMap(): HashMap<String, Any>? {
    if (this.isNullOrBlank()) {
        return null
    }
    return try {
        JSON.parseObject(this)?.let { HashMap<String, Any>(it) }
    } catch (e: Throwable) {
        null
    }
}
