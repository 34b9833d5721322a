package com.cytavel.platform.scan.internal.manual.widget

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 输入框的软键盘开关
 */
object SoftUtils {

    @JvmStatic
    fun openKeyboard(editText: EditText?) {
        val view = editText ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun closeKeyboard(editText: EditText?) {
        val view = editText ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
