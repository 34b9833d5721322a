package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * 默认：条目在列表可视区域内露出一半即为有效曝光
 */
class DefaultValidExposeStrategy : ValidExposeStrategy {
    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean = ExposeUtil.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, 0.5f)
}
