package com.cytavel.library.lego.engine.core

import android.view.View

/**
 * 引擎侧的卡片适配器：按引擎的布局参数设置条目高度
 */
interface ICardAdapter {
    fun applyLayoutParams(itemView: View, height: Int, position: Int)
}
