/*
 * Looks up localized strings and image references in a nested resource map of type, then language
 * label, then key, then value. Each getter compares the current app language label with the label
 * it last used for its type. It reloads that type's language map only when the label changed or
 * none was recorded. `findLanguageMap` picks an exact label, then a same-prefix label, then the
 * default language.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube

class WKResourceData(private val defaultLanguage: String,
                     private val resources: Map<String, Any>):IWKResourceData {
    /**
     * Records, per resource type, the language label that the matching cache was built for.
     */
    private val languageTypesMap: Lazy<HashMap<String, String>> = lazy { HashMap<String, String>() }


    private var stringsCache: Map<String, Any>? = null
    private var imagesCache: Map<String, Any>? = null

    override fun getString(key: String): String? {
        val languageLabel = UIUtils.toLanguageLabel(MagicCube.starter.getLanguage())
        val stringsLanguageType = getLanguageTypesMap()["strings"]

        // If `findLanguageMap` returns null, the label is still recorded below. No reload is tried
        // again until the language changes.
        if (stringsLanguageType.isNullOrEmpty() || stringsLanguageType != languageLabel) {
            stringsCache = findLanguageMap("strings")
        }
        getLanguageTypesMap()["strings"] = languageLabel

        return stringsCache?.get(key) as? String
    }

    override fun getImage(key: String): String? {
        val languageLabel = UIUtils.toLanguageLabel(MagicCube.starter.getLanguage())
        val imagesLanguageType = getLanguageTypesMap()["images"]

        if (imagesLanguageType.isNullOrEmpty() || imagesLanguageType != languageLabel) {
            imagesCache = findLanguageMap("images")
        }
        getLanguageTypesMap()["images"] = languageLabel

        return imagesCache?.get(key) as? String
    }

    /**
     * The type's map must be non-empty. An exact label match wins only when its map is non-empty.
     */
    @Suppress("UNCHECKED_CAST")
    private fun findLanguageMap(type: String): Map<String, Any>? {
        val typeMap = resources[type] as? Map<String, Any>
        if (typeMap.isNullOrEmpty()) return null

        val languageLabel = UIUtils.toLanguageLabel(MagicCube.starter.getLanguage())
        val exactMatch = typeMap[languageLabel] as? Map<String, Any>
        if (exactMatch != null && !exactMatch.isNullOrEmpty()) return exactMatch

        // For "zh-TW" the prefix is "zh". When there is no exact entry, a key such as "zh-CN" or
        // "zh" is accepted.
        val languagePrefix = languageLabel.split("-")[0]

        var defaultMap: Map<String, Any>? = null
        var prefixMatch: Map<String, Any>? = null

        // Stops at the first entry whose language prefix matches and holds a map
        for ((key, value) in typeMap) {
            // The default language's map is remembered while scanning. When no prefix matches, the
            // loop runs to the end, so the default key is always seen.
            if (key == defaultLanguage) {
                defaultMap = value as? Map<String, Any>
            }
            if (key.split("-")[0] == languagePrefix) {
                val match = value as? Map<String, Any>
                if (match != null) {
                    prefixMatch = match
                    break
                }
            }
        }

        // A prefix match with an empty map falls back to the default map.
        return when {
            !prefixMatch.isNullOrEmpty() -> prefixMatch
            else -> defaultMap
        }
    }

    private fun getLanguageTypesMap(): HashMap<String, String> {
        return languageTypesMap.value
    }
}
