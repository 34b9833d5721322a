package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * 判断一个条目是否达到有效曝光
 */
interface ValidExposeStrategy {
    fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean
}
