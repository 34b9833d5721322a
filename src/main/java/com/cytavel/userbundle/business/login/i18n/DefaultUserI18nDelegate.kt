/*
 * Resolves localized text from I18nRuntime scopes after turning the locale string into an
 * HBLocale. A locale that cannot be resolved yields null instead of text. Parsed locales are kept
 * by normalized tag in one concurrent map shared by both lookups.
 */
package com.cytavel.userbundle.business.login.i18n

import com.cytavel.platform.library.i18n.I18nRuntime
import com.cytavel.platform.library.i18n.api.HBLocale

import java.util.concurrent.ConcurrentHashMap

internal object DefaultUserI18nDelegate : UserI18nDelegate {

    private val localeCache = ConcurrentHashMap<String, HBLocale>()

    override fun getString(scope: String, locale: String, key: String): String? {
        return toHBLocale(locale)?.let { hbLocale ->
            I18nRuntime.scope(scope).getText(hbLocale, key)
        }
    }

    override fun getFormattedString(scope: String, locale: String, key: String, vararg values: Any?): String? {
        return toHBLocale(locale)?.let { hbLocale ->
            I18nRuntime.scope(scope).formatText(hbLocale, key, *values)
        }
    }

    /**
     * Normalizing first lets en_GB and en-US share the en-US entry. A null from HBLocale.forTag is
     * never cached, so it is tried again on each call.
     */
    private fun toHBLocale(locale: String): HBLocale? {
        val normalizedLocale = LoginLocale.normalize(locale)
        // Prefer the instance another thread may have cached first
        return localeCache[normalizedLocale] ?: HBLocale.forTag(normalizedLocale)?.let { hbLocale ->
            localeCache.putIfAbsent(normalizedLocale, hbLocale) ?: hbLocale
        }
    }
}
