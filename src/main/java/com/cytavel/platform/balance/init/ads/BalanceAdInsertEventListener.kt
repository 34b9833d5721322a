package com.cytavel.platform.balance.init.ads

/**
 * 余额页插屏广告事件，各回调默认不处理
 */
abstract class BalanceAdInsertEventListener {
    open fun onAdShow() = Unit
    open fun onAdClick() = Unit
    open fun onAdClose() = Unit
    open fun onAdFailed(code: Int, msg: String?) = Unit
}
