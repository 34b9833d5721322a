/*
 * Fixes the scope to user and normalizes each locale before calling the delegate. Any runtime
 * exception is turned into null, so callers fall back to bundled string resources. Both queries
 * warn when the runtime returns empty text or throws. A failure inside logging is not passed on to
 * the caller.
 */
package com.cytavel.userbundle.business.login.i18n

import android.content.Context
import android.util.Log

import androidx.annotation.RestrictTo
import androidx.annotation.StringRes

import kotlin.jvm.JvmStatic

internal object UserI18n {

    private val delegate: UserI18nDelegate = DefaultUserI18nDelegate

    @JvmStatic
    fun getLocalizedText(context: Context, locale: String, key: String, @StringRes fallbackResId: Int): String {
        return queryText(locale, key) ?: context.getString(fallbackResId)
    }

    @JvmStatic
    fun getText(context: Context, locale: String, key: String, @StringRes fallbackResId: Int, vararg values: Any): String {
        return queryFormatted(locale, key, *values)
            ?: formatFallback(context, key, fallbackResId, values)
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun queryText(locale: String, key: String): String? {
        val normalizedLocale = LoginLocale.normalize(locale)
        // Any exception from the delegate is logged by class name only and treated as a missing
        // entry.
        return try {
            delegate.getString("user", normalizedLocale, key)
                .also { logEmptyResult(it, normalizedLocale, key) }
        } catch (e: Exception) {
            logQueryFailure(normalizedLocale, key, e)
            null
        }
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    fun queryFormatted(locale: String, key: String, vararg values: Any): String? {
        val normalizedLocale = LoginLocale.normalize(locale)
        return try {
            delegate.getFormattedString("user", normalizedLocale, key, *values)
                .also { logEmptyResult(it, normalizedLocale, key) }
        } catch (e: Exception) {
            logQueryFailure(normalizedLocale, key, e)
            null
        }
    }

    /**
     * Tries the resource formatted with values, then the unformatted resource, then empty text,
     * logging each failure. For example, values that do not fit the placeholders return the raw
     * resource text.
     */
    private fun formatFallback(context: Context, key: String, @StringRes fallbackResId: Int, values: Array<out Any>): String {
        return try {
            context.getString(fallbackResId, *values)
        } catch (e: Exception) {
            logWarning("i18n fallback format failed, key=$key, error=${e.javaClass.simpleName}")
            // Fall back to the unformatted resource, then to an empty string
            try {
                context.getString(fallbackResId)
            } catch (e1: Exception) {
                logWarning("i18n fallback resource missing, key=$key, error=${e1.javaClass.simpleName}")
                ""
            }
        }
    }

    private fun logQueryFailure(locale: String, key: String, exception: Exception) {
        logWarning(
            "i18n query failed, " +
                "scope=user, " +
                "locale=$locale, " +
                "key=$key, " +
                "error=${exception.javaClass.simpleName}"
        )
    }

    /**
     * Log.w can throw a RuntimeException where Android's Log is a stub, as in plain JVM unit
     * tests. Catching it keeps logging from breaking a lookup.
     */
    private fun logWarning(message: String) {
        try {
            Log.w("UserI18n", message)
        } catch (e: RuntimeException) {
            // logging failures are ignored
        }
    }

    /**
     * Only a non-null empty result is logged; a null result passes without a warning.
     */
    private fun logEmptyResult(value: String?, locale: String, key: String) {
        if (value?.isEmpty() == true) {
            logWarning(
                "i18n hit empty text, " +
                    "scope=user, " +
                    "locale=$locale, " +
                    "key=$key"
            )
        }
    }
}
