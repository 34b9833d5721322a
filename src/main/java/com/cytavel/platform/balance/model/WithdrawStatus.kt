package com.cytavel.platform.balance.model

/**
 * 提现记录状态，按页签分组
 */
object WithdrawStatus {
    const val ING = 1
    const val SUCCESS = 2
    const val FAILED = 3

    val STATUS_ING: ArrayList<Int> get() = arrayListOf(ING)
    val STATUS_SUCCESS: ArrayList<Int> get() = arrayListOf(SUCCESS)
    val STATUS_FAILED: ArrayList<Int> get() = arrayListOf(FAILED)
}
