package com.cytavel.userbundle.business.login.areacode.model

/**
 * An area code that passed validation. A phone number matches it when it is all digits and its
 * length lies within the area's digit counts (no limit when a count is missing).
 */
data class ValidatedAreaCodeItem(
    val areaCode: String,
    val areaName: String,
    val maximumDigitCount: Int?,
    val minimumDigitCount: Int?
) {
    fun matches(phoneNum: String): Boolean {
        if (phoneNum.isEmpty() || !phoneNum.all { it in '0'..'9' }) return false
        if (maximumDigitCount != null && maximumDigitCount > 0 && phoneNum.length > maximumDigitCount) return false
        if (minimumDigitCount != null && minimumDigitCount > 0 && phoneNum.length < minimumDigitCount) return false
        return true
    }
}
