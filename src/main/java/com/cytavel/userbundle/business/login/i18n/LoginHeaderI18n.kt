/*
 * Picks the login popup header image for a locale, after normalizing it.
 */
package com.cytavel.userbundle.business.login.i18n

import kotlin.jvm.JvmStatic

internal object LoginHeaderI18n {

    private const val CN_HEADER_URL = "https://static.cdn.example/user_login_half_popup_bg.png"
    private const val HANT_HEADER_URL = "https://static.cdn.example/user_login_popup_bg_android_hant.png"
    private const val EN_HEADER_URL = "https://static.cdn.example/user_login_popup_bg_ndroid_en.png"


    @JvmStatic
    fun getHeaderImageUrl(locale: String): String {
        // English and Traditional Chinese get their own image; every other locale gets the default
        // one. zh-TW has no Hant script, so it normalizes to zh-CN and falls here.
        return when (LoginLocale.normalize(locale)) {
            LoginLocale.ENGLISH -> EN_HEADER_URL
            LoginLocale.TRADITIONAL_CHINESE -> HANT_HEADER_URL
            else -> CN_HEADER_URL
        }
    }
}
