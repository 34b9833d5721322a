package com.cytavel.userbundle.business.login.i18n

/**
 * Looks up the login texts of one i18n scope for a locale; null when there is no translation.
 */
internal interface UserI18nDelegate {

    fun getString(scope: String, locale: String, key: String): String?

    fun getFormattedString(scope: String, locale: String, key: String, vararg values: Any?): String?
}
