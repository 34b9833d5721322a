package com.cytavel.advertbundle.utils

import android.content.Context

/**
 * Keeps the last splash ads list (as JSON) of the start answer.
 */
object AdUtil {
    const val PREFERENCE = "advert_splash"
    const val KEY_GUIDE_INFO = "guideInfo"

    @JvmStatic
    fun saveGuideInfo(context: Context, json: String?) {
        context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit().putString(KEY_GUIDE_INFO, json).apply()
    }
}
