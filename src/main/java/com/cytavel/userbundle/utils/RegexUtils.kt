package com.cytavel.userbundle.utils

/**
 * Checks of typed amounts.
 */
object RegexUtils {

    /**
     * True for a non-negative number with an optional decimal part, such as "12" or "0.50".
     */
    @JvmStatic
    fun isNumber(text: String?): Boolean = text != null && Regex("^\\d+(\\.\\d+)?$").matches(text)
}
