package com.cytavel.platform.scan.internal.manual.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * 编号输入监听：每次改动回调 onTextChange，输入满 finishLength 位时回调 onTextFinish
 */
abstract class TextChangeWatcher(private val finishLength: Int) : TextWatcher {

    abstract fun onTextChange()

    abstract fun onTextFinish(s: Editable)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        onTextChange()
        if (s.length >= finishLength) {
            onTextFinish(s)
        }
    }
}
