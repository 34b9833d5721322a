package com.cytavel.platform.balance.helper

import android.app.AlertDialog
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 明细列表的月份选择：从 startDate 所在月到本月（新的在前），选中一个月后交出当月首日与末日（yyyy-MM-dd）。
 * 选择器的 DSL 样式不渲染，用系统的单选列表。
 */
object DatePickerHelper {

    private val MONTH = Regex("(\\d{4})\\D?(\\d{1,2})")

    /** 毫秒时间戳或以 yyyy-MM / yyyyMM 开头的日期；认不出时为 null */
    fun parseMonth(date: String?): Calendar? {
        val text = date?.trim() ?: return null
        val calendar = Calendar.getInstance()
        if (text.length >= 10 && text.all { it.isDigit() }) {
            calendar.timeInMillis = text.toLong()
        } else {
            val match = MONTH.find(text) ?: return null
            val month = match.groupValues[2].toInt()
            if (month !in 1..12) return null
            calendar.clear()
            calendar.set(match.groupValues[1].toInt(), month - 1, 1)
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar
    }

    /** startDate 所在月到 now 所在月，新的在前 */
    fun months(startDate: String?, now: Calendar = Calendar.getInstance()): List<Calendar> {
        val start = parseMonth(startDate) ?: return emptyList()
        val result = ArrayList<Calendar>()
        val cursor = now.clone() as Calendar
        cursor.set(Calendar.DAY_OF_MONTH, 1)
        while (!cursor.before(start) || sameMonth(cursor, start)) {
            result.add(cursor.clone() as Calendar)
            cursor.add(Calendar.MONTH, -1)
        }
        return result
    }

    private fun sameMonth(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)

    /** 一个月的首日与末日 */
    fun monthRange(month: Calendar): Pair<String, String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val first = month.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        val last = month.clone() as Calendar
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH))
        return Pair(format.format(first.time), format.format(last.time))
    }

    fun show(
        context: Context, datePickerDSL: String, startDate: String, selectDate: String?,
        onPicked: (startDate: String?, endDate: String?) -> Unit
    ) {
        val months = months(startDate)
        if (months.isEmpty()) return
        val format = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val selected = parseMonth(selectDate)
        val checked = months.indexOfFirst { selected != null && sameMonth(it, selected) }
        AlertDialog.Builder(context)
            .setSingleChoiceItems(months.map { format.format(it.time) }.toTypedArray(), checked) { dialog, which ->
                dialog.dismiss()
                val range = monthRange(months[which])
                onPicked(range.first, range.second)
            }
            .show()
    }

    fun showDatePicker(
        context: Context, datePickerDSL: String, startDate: String, selectDate: String?,
        onPicked: (startDate: String?, endDate: String?) -> Unit
    ) = show(context, datePickerDSL, startDate, selectDate, onPicked)
}
