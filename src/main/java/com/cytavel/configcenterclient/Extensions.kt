package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.repository.db.ConfigItemDao
import com.google.gson.Gson

private val gson = Gson()

fun ConfigItemDao.exists(moduleCode: String, keyCode: String): Boolean =
    findKeyCode(moduleCode, keyCode) != null

/** The JSON value of [configCode] as a [clazz], or null when absent. */
fun <T> ModuleConfigAccessor.getObject(configCode: String, clazz: Class<T>): T? =
    getString(configCode, null)?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, clazz) }

fun <T> ModuleConfigAccessor.getConfigObject(configCode: String, clazz: Class<T>): T? = getObject(configCode, clazz)
