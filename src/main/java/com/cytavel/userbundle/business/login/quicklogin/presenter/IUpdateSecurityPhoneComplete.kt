package com.cytavel.userbundle.business.login.quicklogin.presenter

/**
 * The answer to pre-fetching the masked phone number of a carrier one-tap login.
 */
interface IUpdateSecurityPhoneComplete {
    fun onUpdateSucceeded()

    fun onUpdateFailed(code: String?, msg: String?)
}
