/*
 * Reduces any locale tag to one of three supported tags, so all locale-keyed lookups use a fixed
 * set of keys.
 */
package com.cytavel.userbundle.business.login.i18n

import java.util.Locale

import kotlin.jvm.JvmStatic

internal object LoginLocale {

    const val SIMPLIFIED_CHINESE = "zh-CN"
    const val TRADITIONAL_CHINESE = "zh-Hant"
    const val ENGLISH = "en-US"

    @JvmStatic
    fun normalize(locale: String?): String {
        val value = locale?.trim()?.takeIf { it.isNotEmpty() } ?: return SIMPLIFIED_CHINESE
        val parsed = value.replace('_', '-').let(Locale::forLanguageTag)
        val language = parsed.language.lowercase(Locale.ROOT)
        return when {
            language == "en" -> ENGLISH
            language == "zh" && parsed.script.equals("Hant", ignoreCase = true) -> TRADITIONAL_CHINESE
            else -> SIMPLIFIED_CHINESE
        }
    }
}
