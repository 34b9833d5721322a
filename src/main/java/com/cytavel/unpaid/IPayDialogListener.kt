package com.cytavel.unpaid

/** 待缴页关闭时通知打开它的一方 */
interface IPayDialogListener {
    fun onDismiss()
}
