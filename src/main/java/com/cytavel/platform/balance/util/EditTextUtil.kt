package com.cytavel.platform.balance.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtil {
    fun hideKeyboard(editText: EditText?) {
        editText ?: return
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }
}
