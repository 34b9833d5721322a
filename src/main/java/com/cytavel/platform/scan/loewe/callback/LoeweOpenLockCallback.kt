package com.cytavel.platform.scan.loewe.callback

/**
 * 乐为开锁弹层的按钮：分享开锁、直接开锁
 */
interface LoeweOpenLockCallback {
    fun onClickShare()

    fun onOpenLockClick()

    /** 不分享、直接开锁 */
    fun onClickNormalLoading() = onOpenLockClick()
}
