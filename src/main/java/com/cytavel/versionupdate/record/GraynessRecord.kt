package com.cytavel.versionupdate.record

import android.content.Context

/**
 * Which grayness tests were already offered to this user (each once), and the last one offered,
 * whose answer is reported.
 */
object GraynessRecord {
    private const val SP_NAME = "app_update_grayness"
    private const val KEY_LAST_TEST_ID = "last_test_id"

    @JvmStatic
    fun hasPop(context: Context?, testId: String?): Boolean {
        if (context == null || testId == null) return false
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(testId, false)
    }

    @JvmStatic
    fun markPop(context: Context?, testId: String?) {
        if (context == null || testId == null) return
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(testId, true).putString(KEY_LAST_TEST_ID, testId).apply()
    }

    @JvmStatic
    fun fetchTestId(context: Context?): String? =
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getString(KEY_LAST_TEST_ID, null)
}
