/*
 * Holds the raw data tree behind a layout and reads or writes values in it through template key
 * paths. resolveTemplate turns a template into a list of keys. It then either sends "LOCAL" paths
 * to LocalMethodBridge or walks the tree with resolveKeys. setTemplateValue walks the tree with
 * assignValue and pushes the same key path to the JS engine only when the write lands. Countdown
 * parts from updateTimerData are read through the "MC_TIMER" key, and resources from initResources
 * are read by LOCAL resource methods.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.safeSubstring
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.ext.logInfoIfEnabledDefaultTag
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.Grammar

/**
 * rawData may be a map, a list, or an org.json object or array; when a walk meets any other type,
 * a lookup resolves to null and a write returns false.
 */
open class Data(val rawData: Any?) {

    /**
     * Set only by initResources and handed to LocalMethodBridge so LOCAL resource methods can look
     * up strings and images.
     */
    var resourceData: IWKResourceData? = null
        private set
    /**
     * Created on the first updateTimerData call; resolveKeys returns it whole for the "MC_TIMER"
     * key.
     */
    private var extraData: HashMap<String, Any?>? = null
    /**
     * When this prefix is the first key of a path, both the read and the write walks skip it.
     */
    var scopePrefix: String? = null
        private set
    var scopeIndexPrefix: String? = null
        private set
    /**
     * Requires rawData to be a HashMap; replaceAll clears and refills this same map instance
     * rather than swapping in a new one.
     */
    val dataMap: HashMap<String, Any?> get() = rawData as HashMap<String, Any?>

    // 将倒计时毫秒数拆分为天/时/分/秒，供 MC_TIMER 读取
    fun updateTimerData(type: String, time: Long) {
        if (extraData == null) {
            extraData = HashMap()
        }
        val timerData = extraData!!
        // Worked example: 90061000 ms in "datetime" mode gives 1 day, 1 hour, 1 minute and 1
        // second; leftover milliseconds below a second are dropped by integer division.
        if (type == "datetime") {
            val day = time / 86400000
            val dayRemainder = time - 86400000 * day
            val hour = dayRemainder / 3600000
            val hourRemainder = dayRemainder - 3600000 * hour
            val minute = hourRemainder / 60000
            val second = (hourRemainder - 60000 * minute) / 1000
            timerData["day"] = UIUtils.formatTimeUnit(day)
            timerData["hour"] = UIUtils.formatTimeUnit(hour)
            timerData["minute"] = UIUtils.formatTimeUnit(minute)
            timerData["second"] = UIUtils.formatTimeUnit(second)
        } else {
            // Any other type has no day part, so hours run past 24: the same 90061000 ms gives 25
            // hours, 1 minute and 1 second.
            val hour = time / 3600000
            val hourRemainder = time - 3600000 * hour
            val minute = hourRemainder / 60000
            val second = (hourRemainder - 60000 * minute) / 1000
            timerData["hour"] = UIUtils.formatTimeUnit(hour)
            timerData["minute"] = UIUtils.formatTimeUnit(minute)
            timerData["second"] = UIUtils.formatTimeUnit(second)
        }
    }

    fun setScopePrefixes(scopePrefixName: String?, scopeIndexPrefixName: String?) {
        scopePrefix = scopePrefixName
        scopeIndexPrefix = scopeIndexPrefixName
    }

    fun initResources(layoutModel: LayoutViewModel?) {
        val resources = layoutModel?.resources
        val defaultLanguage = resources?.get("default-language") as? String
        // resourceData is replaced only when the layout has a non-empty resources map with a
        // non-empty "default-language" string; otherwise the earlier value stays.
        if (layoutModel != null && !resources.isNullOrEmpty() && !defaultLanguage.isNullOrEmpty()) {
            resourceData = WKResourceData(defaultLanguage, resources)
        }
    }

    fun resolveTemplate(template: String?): SafeMap {
        if (template.isNullOrBlank()) return Constants.emptySafeMap()
        if (!Grammar.isTemplate(template)) {
            return Constants.emptySafeMap()
        }

        // Brackets are rewritten to dots so that an index becomes its own key; for example
        // "items[2].name" becomes "items.2.name" before the split.
        val keys = if (template.contains("[")) {
            val tempLocators = template.replace("[", ".").replace("]", "")
            Grammar.extractKeyPath(tempLocators).split(".")
        } else Grammar.extractKeyPath(template).split(".")
        if (keys.isEmpty()) return Constants.emptySafeMap()

        return if (keys[0] == "LOCAL") {
            // With one or two keys the method name is keys[1], or "" for a bare LOCAL. A longer
            // path means the name itself held dots, so the key path minus its first six characters
            // (the "LOCAL." prefix) is passed instead, which keeps dotted arguments such as a
            // version intact.
            if (keys.size <= 2) LocalMethodBridge.invokeLocal(keys.getOrElse(1) {""}, resourceData)
            else LocalMethodBridge.invokeLocal(safeSubstring(Grammar.extractKeyPath(template), 6) ?: "", resourceData)
        } else if (keys.size == 1 && !scopeIndexPrefix.isNullOrBlank() && keys[0] == scopeIndexPrefix) {
            // A lone key equal to the index prefix yields getNotFoundIndex(), which is -1 here and
            // open to subclasses.
            SafeMap(getNotFoundIndex())
        } else resolveKeys(keys)
    }

    open fun getKeyPath(template: String?): String {
        if (template.isNullOrBlank()) return ""
        return if (!Grammar.isTemplate(template)) return ""
        else Grammar.extractKeyPath(template)
    }

    open fun getNotFoundIndex(): Int {
        return -1
    }

    fun replaceAll(newData: Map<String, Any?>) {
        dataMap.run {
            clear()
            putAll(newData)
        }
    }

    /**
     * Walks every key except the last through the tree, then stores the value under the last key
     * with putValue. The return inside the inline forEachIndexed leaves assignValue itself. If the
     * last key is blank or a leading scope prefix, it is skipped and false is returned. False is
     * also returned when an intermediate value is missing or not a container.
     */
    private fun assignValue(keys: List<String>, value: Any?): Boolean {
        var currentData: Any? = rawData
        val lastIndex = keys.size - 1
        keys.forEachIndexed { index, key ->
            if (key.isBlank()) return@forEachIndexed
            if (!scopePrefix.isNullOrBlank() && key == scopePrefix && index == 0) return@forEachIndexed
            if (index == lastIndex) {
                return putValue(currentData, key, value)
            } else {
                currentData = when (currentData) {
                    is Map<*, *> -> (currentData as Map<String, Any?>)[key]
                    is org.json.JSONObject -> (currentData as org.json.JSONObject).opt(key)
                    is List<*> -> (currentData as List<Any?>).getOrNull(key.toIntOrNull() ?: -1)
                    is org.json.JSONArray -> (currentData as org.json.JSONArray).opt(key.toIntOrNull() ?: -1)
                    else -> return false
                }
            }
        }
        return false
    }

    fun setTemplateValue(jsEngine: IJsEngine, template: String?, value: Any) {
        if (template.isNullOrBlank()) return
        if (!Grammar.isTemplate(template)) return
        val keys = if (template.contains("[")) {
            val tempLocators = template.replace("[", ".").replace("]", "")
            Grammar.extractKeyPath(tempLocators).split(".")
        }
        else Grammar.extractKeyPath(template).split(".")
        if (keys.isEmpty()) return
        // The JS engine is told only after the local write succeeds, and it gets the key path from
        // the original template, not the bracket-rewritten one.
        if (assignValue(keys, value)) commitToJs(jsEngine, template, value)
    }

    private fun commitToJs(jsEngine: IJsEngine, template: String?, value: Any) {
        val keyPath = getKeyPath(template)
        if (keyPath.isBlank()) return
        logInfoIfEnabledDefaultTag("commitToJS keyPath = $keyPath")
        jsEngine.updateData(keyPath, value)
    }

    /**
     * Only HashMaps, JSON objects, and existing list or JSON array slots accept a value. A list
     * index must already be in range, so key "3" on a three-element list returns false instead of
     * appending.
     */
    private fun putValue(data: Any?, key: String, value: Any?): Boolean {
        when (data) {
            null -> return false
            is HashMap<*, *> -> {
                (data as HashMap<String, Any?>)[key] = value
            }
            is org.json.JSONObject -> data.put(key, value)
            is com.alibaba.fastjson.JSONObject -> data.put(key, value)
            is List<*> -> {
                val index = key.toIntOrNull()
                if (index != null && index in data.indices) {
                    when (data) {
                        is ArrayList<*> -> {
                            (data as ArrayList<Any?>)[index] = value
                        }
                        is com.alibaba.fastjson.JSONArray -> data[index] = value
                        is MutableList<*> -> {
                            (data as MutableList<Any?>)[index] = value
                        }
                        else -> return false
                    }
                } else return false
            }
            is org.json.JSONArray -> {
                val index = key.toIntOrNull()
                if (index != null && index in 0 until data.length()) {
                    data.put(index, value)
                } else return false
            }
            else -> return false
        }
        return true
    }

    /**
     * Each key narrows currentData, and the final value is wrapped in SafeMap. Once currentData is
     * null, later keys keep it null, except "MC_TIMER", which jumps to the timer parts at any
     * position, and "size()", which replaces the current value with its count; for example
     * "items.size()" on a five-item list yields 5.
     */
    private fun resolveKeys(keys: List<String>): SafeMap {
        var currentData: Any? = rawData
        keys.forEachIndexed { index, key ->
            if (key.isBlank()) return@forEachIndexed
            if (!scopePrefix.isNullOrBlank() && key == scopePrefix && index == 0) return@forEachIndexed
            currentData = when {
                key == "MC_TIMER" -> extraData
                key.endsWith(")") && key == "size()" -> LocalMethodBridge.sizeOf(currentData)
                currentData is Map<*, *> -> (currentData as Map<String, Any?>)[key]
                currentData is org.json.JSONObject -> (currentData as org.json.JSONObject).opt(key)
                currentData is List<*> -> (currentData as List<Any?>).getOrNull(key.toIntOrNull() ?: -1)
                currentData is org.json.JSONArray -> (currentData as org.json.JSONArray).opt(key.toIntOrNull() ?: -1)
                else -> null
            }
        }

        return SafeMap(currentData)
    }

}
