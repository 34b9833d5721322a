/*
 * Reads one module's config values through DbConfigRepository, converts them to String, Boolean or
 * Number, and memoizes each result per key. A cached entry is returned only while
 * ConfigCenterManager.isCacheEnabled() is true and the entry already has the requested type.
 * Otherwise the database is read and the entry is overwritten with the new type. A value that
 * fails to convert throws ClassCastException when ConfigLogger.isDebug() is true, and falls back
 * to the default otherwise.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ModuleConfigAccessor
import java.util.concurrent.ConcurrentHashMap

class DbModuleConfigAccessor internal constructor(
    private val moduleCode: String,
    private val configRepository: DbConfigRepository
) :
    ModuleConfigAccessor {

    /**
     * Nothing in this class removes entries. With caching enabled, a key keeps its cached value of
     * a given type even if the database changes.
     */
    private var cache = ConcurrentHashMap<String, Any>()

    /**
     * Always queries the database; the cache is not consulted.
     */
    override fun contains(configCode: String): Boolean {
        ConfigCenterUtils.traceAccess("ModuleConfigAccessor.contains", configCode)
        return configRepository.hasConfig(moduleCode, configCode)
    }

    override fun getString(configCode: String, defaultValue: String?): String? {
        // 先从缓存中获取
        when (val item = cache[configCode]) {
            is String -> if (ConfigCenterManager.isCacheEnabled()) return item as String?
            else -> {
            }
        }
        // Tracing happens only on a cache miss or with caching disabled. When no value is stored,
        // a non-null default is returned and cached, so later cached reads keep returning it even
        // after the key is added.
        ConfigCenterUtils.traceAccess("ModuleConfigAccessor.getString", configCode)
        // 读取$configString
        val configString = configRepository.getConfigValue(moduleCode, configCode) ?: return defaultValue
            ?.also {
                // 更新cache
                cache[configCode] = it
            }
        return try {
            configString.also {
                // 更新cache
                cache[configCode] = configString
            }
        } catch (e: Exception) {
            throwTypeMismatch(configString, "String")
            defaultValue
        }
    }

    override fun getBoolean(configCode: String, defaultValue: Boolean?): Boolean? {
        // 先从缓存中获取
        when (val item = cache[configCode]) {
            is Boolean -> if (ConfigCenterManager.isCacheEnabled()) return item as Boolean?
            else -> {
            }
        }
        ConfigCenterUtils.traceAccess("ModuleConfigAccessor.getBoolean", configCode)
        // 读取$configString
        val configString = configRepository.getConfigValue(moduleCode, configCode) ?: return defaultValue
            ?.also {
                // 更新cache
                cache[configCode] = it
            }

        return try {
            // Any text other than true, ignoring case, converts to false.
            configString.toBoolean().also {
                // 更新cache
                cache[configCode] = it
            }
        } catch (e: Exception) {
            throwTypeMismatch(configString, "Boolean")
            defaultValue
        }
    }

    override fun getNumber(configCode: String, defaultValue: Number?): Number? {
        // 先从缓存中获取
        when (val item = cache[configCode]) {
            is Number -> if (ConfigCenterManager.isCacheEnabled()) return item as Number?
            else -> {
            }
        }
        ConfigCenterUtils.traceAccess("ModuleConfigAccessor.getNumber", configCode)
        // 读取$configString
        val configString = configRepository.getConfigValue(moduleCode, configCode) ?: return defaultValue
            ?.also {
                // 更新cache
                cache[configCode] = it
            }
        return try {
            // Numbers always come back as Double, so "42" gives 42.0. Unparsable text such as "4x"
            // reaches the catch, and the default is returned without being cached.
            configString.toDouble().also {
                // 更新cache
                cache[configCode] = it
            }
        } catch (e: Exception) {
            throwTypeMismatch(configString, "Number")
            defaultValue
        }
    }

    /**
     * Throws only when ConfigLogger.isDebug() is true; otherwise the caller returns its default.
     */
    private fun throwTypeMismatch(actual: Any?, requiredType: String) {
        if (ConfigLogger.isDebug()) {
            throw ClassCastException("value of $actual cannot be convert to $requiredType")
        }
    }
}
