package com.cytavel.library.lego.support.expose

import android.view.View

object ExposeUtil {
    /**
     * 条目在列表可视区（上下各去掉 startOffset / endOffset）内露出的高度占条目高度的比例不低于 ratio
     */
    @JvmStatic
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int,
        ratio: Float
    ): Boolean {
        val height = itemView.height
        if (height <= 0) return false
        val visibleTop = rvLocInWindow[1] + startOffset
        val visibleBottom = rvLocInWindow[1] + recyclerView.height - endOffset
        val itemTop = itemLocInWindow[1]
        val shown = minOf(itemTop + height, visibleBottom) - maxOf(itemTop, visibleTop)
        return shown > 0 && shown.toFloat() / height >= ratio
    }
}
