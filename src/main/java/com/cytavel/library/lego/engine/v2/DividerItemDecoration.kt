package com.cytavel.library.lego.engine.v2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 瀑布流条目间距：非整行条目按配置的水平、垂直间距（dp）留白
 */
class DividerItemDecoration(private val adapter: LayoutAdapterV2) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (lp.isFullSpan) {
            return
        }
        val density = view.resources.displayMetrics.density
        val hGap = (adapter.config.horizontalSpacing * density / 2).toInt()
        outRect.set(hGap, 0, hGap, (adapter.config.getVerticalSpacing() * density).toInt())
    }
}
