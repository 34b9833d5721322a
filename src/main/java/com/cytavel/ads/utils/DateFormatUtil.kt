package com.cytavel.ads.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the ads server writes them: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
object DateFormatUtil {
    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val DATE = "yyyy-MM-dd"

    private fun parse(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        for (pattern in arrayOf(DATE_TIME, DATE)) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(date.trim())
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    /**
     * Milliseconds since the epoch, or 0 for a missing or unreadable date.
     */
    fun dateToStamp(date: String?): Long = parse(date)?.time ?: 0L

    /**
     * Whether the date falls on today.
     */
    fun hasOnTheSameDay(date: String?): Boolean {
        val day = parse(date) ?: return false
        val today = Calendar.getInstance()
        val other = Calendar.getInstance().apply { time = day }
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * The date as "yyyy年MM月dd日", or null when it can't be read.
     */
    fun parseYMD(date: String?): String? =
        parse(date)?.let { SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(it) }

    /**
     * Whole years from the date until today, or 0 when it can't be read.
     */
    fun calculateYearDiff(date: String?): Int {
        val from = parse(date) ?: return 0
        val start = Calendar.getInstance().apply { time = from }
        val now = Calendar.getInstance()
        var years = now.get(Calendar.YEAR) - start.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < start.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == start.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) years--
        return years
    }
}
