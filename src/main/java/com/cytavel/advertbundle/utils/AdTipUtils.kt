package com.cytavel.advertbundle.utils

import android.content.Context
import java.util.Calendar

/**
 * How often a dialog was shown today, kept under the caller's two keys (count and day), so a
 * dialog can be limited to a number of showings a day.
 */
object AdTipUtils {

    private const val SP_NAME = "advert_tip_cache"

    private fun today(): Long = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

    private fun countToday(context: Context, countKey: String, timeKey: String): Int {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return if (sp.getLong(timeKey, 0L) == today()) sp.getInt(countKey, 0) else 0
    }

    /** True while the dialog was shown fewer than maxCount times today. */
    @JvmStatic
    fun checkAdTip(context: Context, countKey: String, timeKey: String, maxCount: Int): Boolean =
        countToday(context, countKey, timeKey) < maxCount

    /** Counts one more showing today; a new day starts again from one. */
    @JvmStatic
    fun updateAdTipCache(context: Context, countKey: String, timeKey: String) {
        val count = countToday(context, countKey, timeKey) + 1
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putInt(countKey, count)
            .putLong(timeKey, today())
            .apply()
    }
}
