package com.cytavel.adapter.compose

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.alibaba.android.vlayout.DelegateAdapter
import com.cytavel.adapter.compose.widget.SafeVirtualLayoutManager

/**
 * The list the compose units are shown in: their adapters one after another (ComposeAdapter),
 * and, while canLoadMore, a footer that tells the load-more state.
 */
open class ComposeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private val composeAdapter = ComposeAdapter(SafeVirtualLayoutManager(context).also {
        layoutManager = it
    }).also {
        it.footerView = footer
        adapter = it
    }

    var canLoadMore: Boolean
        get() = composeAdapter.footerEnabled
        set(value) {
            composeAdapter.footerEnabled = value
            composeAdapter.notifyDataSetChanged()
        }

    fun setAdapters(adapters: List<DelegateAdapter.Adapter<*>>) {
        composeAdapter.setAdapters(adapters)
    }

    /** The index of the unit adapter that holds the list position, or -1 (e.g. the footer). */
    fun getAdapterIndex(position: Int): Int {
        var start = 0
        for (index in 0 until composeAdapter.adaptersCount) {
            start += composeAdapter.findAdapterByIndex(index).itemCount
            if (position < start) {
                return index
            }
        }
        return -1
    }

    fun showLoading() {
        footer.setText(R.string.compose_load_more_loading)
    }

    fun showLoadEnd() {
        footer.setText(R.string.compose_load_more_end)
    }

    fun showLoadFail() {
        footer.setText(R.string.compose_load_more_fail)
    }
}
