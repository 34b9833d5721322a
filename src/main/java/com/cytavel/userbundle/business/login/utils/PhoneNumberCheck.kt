package com.cytavel.userbundle.business.login.utils

/**
 * Checks a mainland mobile number: first is 0 when it is 11 digits starting with 1, 1 when it is
 * empty, 2 when its format is wrong; second tells the reason.
 */
fun checkPhoneNumber(phoneNum: String?): Pair<Int, String> {
    if (phoneNum.isNullOrEmpty()) return Pair(1, "empty")
    if (phoneNum.length != 11 || phoneNum[0] != '1' || !phoneNum.all { it in '0'..'9' }) return Pair(2, "format")
    return Pair(0, "")
}
