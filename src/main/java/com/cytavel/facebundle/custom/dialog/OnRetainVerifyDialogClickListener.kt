package com.cytavel.facebundle.custom.dialog

/**
 * The two face screens name the buttons differently (continue / give up, continue / cancel); each
 * overrides one pair, and the other pair calls it.
 */
interface OnRetainVerifyDialogClickListener {
    fun onContinueClick(): Unit = onContinueVerify()
    fun onGiveUpClick(): Unit = onCancelVerify()
    fun onContinueVerify(): Unit = onContinueClick()
    fun onCancelVerify(): Unit = onGiveUpClick()
}
