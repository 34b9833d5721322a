package com.cytavel.facebundle.custom.dialog

interface OnHelmetVerifyFailedDialogClickListener {
    fun onRetryVerify()
    fun onCancelVerify()
}
