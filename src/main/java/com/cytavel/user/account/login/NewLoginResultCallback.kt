/*
 * A single-method listener for the popup's NewLoginResult, usable as a Kotlin lambda.
 */
package com.cytavel.user.account.login

/**
 * 新版弹窗结果回调。
 */
fun interface NewLoginResultCallback {
    fun onResult(result: NewLoginResult)
}
