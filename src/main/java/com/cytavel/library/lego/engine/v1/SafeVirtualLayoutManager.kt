package com.cytavel.library.lego.engine.v1

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.utils.LegoTrackHelper

/**
 * 布局时数据与条目数不一致引发的越界异常被记录而不崩溃
 */
internal class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LegoTrackHelper.trackError("onLayoutChildren", "", e)
        }
    }
}
