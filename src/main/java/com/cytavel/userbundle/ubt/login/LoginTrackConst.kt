package com.cytavel.userbundle.ubt.login

/**
 * Names of the login types in the login tracking.
 */
object LoginTrackConst {

    /**
     * The login check's type (1 WeChat, 2 Alipay, 3 SMS code, 4 one-tap, 5 rebind) as the name the
     * tracking reports.
     */
    @JvmStatic
    fun loginTypeFromCheckType(checkType: Int): String = when (checkType) {
        1 -> "wechat"
        2 -> "alipay"
        3 -> "sms"
        4 -> "quick"
        5 -> "rebind"
        else -> "other"
    }
}
