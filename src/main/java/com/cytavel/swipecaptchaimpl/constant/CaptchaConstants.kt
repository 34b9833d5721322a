/*
 * String codes for environments, sites, languages and load states, plus a lookup from site and
 * environment to an API base URL.
 */
package com.cytavel.swipecaptchaimpl.constant

object CaptchaConstants {
    const val ENV_FAT = "fat"
    const val ENV_UAT = "uat"
    const val ENV_PRO = "pro"

    const val SITE_ZHO = "zho"
    const val SITE_SG = "sg"

    const val LANGUAGE_ZHO = "zho"
    const val LANGUAGE_JPN = "jpn"
    const val LANGUAGE_FRA = "fra"
    const val LANGUAGE_ENG = "eng"

    const val LOADING = "loading"
    const val FAILED = "failed"
    const val TIMEOUT = "timeout"

    const val BASE_URL_ZHO_FAT = "https://fat-api.service.example/api"
    const val BASE_URL_ZHO_UAT = "https://uat-api.service.example/api"
    const val BASE_URL_ZHO_PRO = "https://api.service.example/api"
    const val BASE_URL_SG_TEST = "https://uat-sg.service.example/api"
    const val BASE_URL_SG_PRO = "https://sg.service.example/api"

    /**
     * Only SITE_SG gets Singapore hosts, and any other site, even an unknown one, uses the zho
     * hosts. A null or unrecognised env falls back to production: (sg, fat) gives BASE_URL_SG_TEST
     * and (zho, null) gives BASE_URL_ZHO_PRO.
     */
    fun getBaseUrl(site: String, env: String?): String = when (site) {
        SITE_SG -> when (env) {
            // Singapore has one test host shared by uat and fat.
            ENV_UAT, ENV_FAT -> BASE_URL_SG_TEST
            else -> BASE_URL_SG_PRO
        }
        else -> when (env) {
            ENV_FAT -> BASE_URL_ZHO_FAT
            ENV_UAT -> BASE_URL_ZHO_UAT
            else -> BASE_URL_ZHO_PRO
        }
    }
}
