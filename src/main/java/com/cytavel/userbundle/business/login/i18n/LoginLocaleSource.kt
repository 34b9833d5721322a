/*
 * Reads the current I18nRuntime locale tag and normalizes it; if reading throws, the result is
 * zh-CN.
 */
package com.cytavel.userbundle.business.login.i18n

import com.cytavel.platform.library.i18n.I18nRuntime

import kotlin.jvm.JvmStatic

internal object LoginLocaleSource {

    @JvmStatic
    fun currentLocale(): String {
        val tag = try {
            I18nRuntime.getInstance().locale.tag()
        } catch (e: Exception) {
            null
        }
        return LoginLocale.normalize(tag)
    }
}
