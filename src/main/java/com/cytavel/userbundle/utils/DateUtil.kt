package com.cytavel.userbundle.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * Whole days from [time] to now, both read at the precision of [format]; negative when [time]
     * lies ahead.
     */
    @JvmStatic
    fun getIntervalDays(format: SimpleDateFormat, time: Long): Int {
        val then = format.parse(format.format(Date(time)))!!.time
        val now = format.parse(format.format(Date()))!!.time
        return ((now - then) / DAY_MILLIS).toInt()
    }
}
