package com.cytavel.configcenterclient.abtest

import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.abtest.conditionMatcher.MultipleABValueConditionMatcher
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import org.json.JSONObject

/**
 * The experiments of one config module. An experiment's config text is
 * {"conditionType": ..., "condition": ...}: the matcher of that type picks the value once, and the
 * pick is kept until the config text changes. Any other text is the value itself.
 */
class AbTestManager internal constructor(
    private val moduleCode: String,
    private val repository: DbConfigRepository?
) {
    private val matchers = mutableMapOf<String, ConditionMatcher>()

    init {
        register(MultipleABValueConditionMatcher())
    }

    fun register(matcher: ConditionMatcher) {
        matchers[matcher.getConditionType()] = matcher
    }

    fun <T> getTweak(configCode: String, defaultValue: T): Tweak<T> {
        val text = repository?.getConfigValue(moduleCode, configCode)
            ?: return Tweak(defaultValue, Tweak.Reason.DEFAULT)
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            null
        }
        val matcher = json?.optString("conditionType")?.let { matchers[it] }
        if (json == null || matcher == null || !json.has("condition")) {
            return Tweak(convert(text, defaultValue), Tweak.Reason.CONFIG_VALUE)
        }
        repository.getTweakResult(moduleCode, configCode, text)?.let {
            return Tweak(convert(it, defaultValue), Tweak.Reason.CACHE)
        }
        val picked = matcher.matchCondition(json.get("condition"))
        if (!repository.saveTweakCache(moduleCode, configCode, ConfigCenterUtils.md5(text), picked.value)) {
            ConfigLogger.error("AbTestManager", "tweak $moduleCode/$configCode not cached")
        }
        return Tweak(convert(picked.value, defaultValue), picked.reason)
    }

    fun <T> getValue(configCode: String, defaultValue: T): Tweak<T> = getTweak(configCode, defaultValue)

    fun <T> getConfig(configCode: String, defaultValue: T): Tweak<T> = getTweak(configCode, defaultValue)

    @Suppress("UNCHECKED_CAST")
    private fun <T> convert(text: String, defaultValue: T): T = try {
        when (defaultValue) {
            is Boolean -> text.toBoolean()
            is Int -> text.toDouble().toInt()
            is Long -> text.toDouble().toLong()
            is Float -> text.toFloat()
            is Double -> text.toDouble()
            else -> text
        } as T
    } catch (e: Exception) {
        defaultValue
    }
}
