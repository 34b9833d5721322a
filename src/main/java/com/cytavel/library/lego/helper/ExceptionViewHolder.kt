package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 创建条目失败时的占位条目，不进行绑定
 */
class ExceptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
