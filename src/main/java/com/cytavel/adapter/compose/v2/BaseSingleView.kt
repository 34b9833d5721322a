/*
 * Wraps one view from a subclass as a RecyclerView adapter that holds either zero or one item,
 * depending on hasItem. The adapter builds its holder from onViewCreate and binds through onBind.
 * On a bind while mRefreshComplete is unset, it also calls refreshComplete.
 */
package com.cytavel.adapter.compose.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView

/**
 * 单个item的 BaseView封装
 */
abstract class BaseSingleView  : BaseView() {
    /**
     * This is a plain var, so changing it does not notify the adapter by itself; the item count
     * only changes on the next adapter refresh.
     */
    var hasItem = false
    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return if (hasItem) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (hasItem) {
                onBind()
                // The mRefreshComplete guard from BaseView keeps refreshComplete from running
                // again on later rebinds once that flag is set.
                if (!mRefreshComplete) {
                    refreshComplete()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view = onViewCreate()
            return object : RecyclerView.ViewHolder(view) {}
        }
    }

    open fun onBind() {
    }

    abstract fun onViewCreate(): View
}
