package com.cytavel.unpaid

import android.content.Context
import com.cytavel.ui.widget.HMUIToast

internal fun Context.toast(message: CharSequence) {
    HMUIToast.toast(this, message.toString())
}

internal fun Context.toast(resId: Int) = toast(getString(resId))
