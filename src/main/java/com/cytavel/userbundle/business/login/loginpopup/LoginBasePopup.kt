package com.cytavel.userbundle.business.login.loginpopup

/**
 * A login popup (one-tap, Alipay, WeChat, phone) that the login popup screen shows.
 */
interface LoginBasePopup {
    fun show()

    fun dismiss()
}
