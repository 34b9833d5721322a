/*
 * This is the outcome the popup reports, once, through NewLoginResultCallback.
 */
package com.cytavel.user.account.login

/**
 * 新版弹窗执行结果。
 */
enum class NewLoginResult {
    SUCCESS,
    CANCELLED,
    HANDED_OFF,
    UNAVAILABLE
}
