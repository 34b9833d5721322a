package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.utils.LegoTrackHelper

/**
 * 布局时数据与条目数不一致引发的越界异常被记录而不崩溃
 */
class SafeStaggerGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LegoTrackHelper.trackError("onLayoutChildren", "", e)
        }
    }
}
