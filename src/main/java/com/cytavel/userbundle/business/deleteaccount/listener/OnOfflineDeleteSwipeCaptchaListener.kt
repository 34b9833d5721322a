package com.cytavel.userbundle.business.deleteaccount.listener

/**
 * The slide captcha of the offline account deletion: where the slider was let go, or why no
 * captcha could be shown.
 */
interface OnOfflineDeleteSwipeCaptchaListener {

    fun onSuccess(xOffset: Int)

    fun onFail(code: Int, msg: String?)
}
