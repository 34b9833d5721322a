package com.cytavel.dyconfig.core.depository

import com.cytavel.dyconfig.bean.DyConfigBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

object HLDyConfigJsonParser {
    private val gson = Gson()
    private val type = object : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>>() {}.type

    /** Null for empty text. */
    fun parseConfigs(text: String): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>? =
        if (text.isBlank()) null else gson.fromJson(text, type)

    fun toJson(data: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>): String = gson.toJson(data, type)
}
