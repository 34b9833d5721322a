/*
 * Extends the EditText to record whether its latest text change came from a paste or from typing.
 * Choosing paste in the context menu raises a flag before the text is inserted. The watcher
 * registered in init turns that flag into the paste source during the resulting change, then
 * clears it. Callers read the result through getTextSource.
 */
package com.cytavel.poi.business.search.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatEditText

import cn.com.zrent.app.R

internal class HLPHPOIEditText @JvmOverloads constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 输入源_ 文本键盘输入
         */
        const val TEXT_SOURCE_KEYBOARD_INPUT = 1

        /**
         * 输入源_ 粘贴
         */
        const val TEXT_SOURCE_PASTE = 2
    }

    /**
     * 是否是粘贴事件
     */
    private var isPaste = false

    /**
     * 文本来源
     */
    @POIEditTextTextSource
    private var textSource = TEXT_SOURCE_KEYBOARD_INPUT

    /**
     * 获取文本来源
     */
    @POIEditTextTextSource
    fun getTextSource(): Int {
        return textSource
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            // Each change starts out as keyboard input, so a paste source from an earlier change
            // does not carry over.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textSource = TEXT_SOURCE_KEYBOARD_INPUT
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isPaste) {
                    textSource = TEXT_SOURCE_PASTE
                    isPaste = false
                }
            }

        })
        textSource = TEXT_SOURCE_KEYBOARD_INPUT
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The flag is set before the super call inserts the text, so the onTextChanged fired by
        // that insertion sees it. Other menu items, such as cut, leave the source as keyboard.
        if (id == android.R.id.paste) {
            isPaste = true
        }
        return super.onTextContextMenuItem(id)
    }

    /**
     * 文本来源
     */
    @IntDef(TEXT_SOURCE_KEYBOARD_INPUT, TEXT_SOURCE_PASTE)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class POIEditTextTextSource
}
