package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 接管卡片条目的创建与绑定，返回 null / false 表示不接管
 */
abstract class AbstractLayoutInterceptor {
    open fun getItemViewType(position: Int): Int? = null

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean
}
