/*
 * Sets up a RecyclerView with a vertical staggered grid manager, one LayoutAdapterV2 that holds
 * the child view adapters, and a divider decoration built from that adapter. Adding, replacing and
 * removing adapters is passed on to that adapter, and replacing can rebuild the layout manager
 * with a new span count. setup must run first: until then the adapter calls do nothing and
 * getTotalItemCount returns 0. A scroll listener uses reflection to mark decoration insets dirty
 * whenever the grid reports gaps.
 */
package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import java.lang.reflect.Method

class LayoutDelegateV2(rv: RecyclerView) : ILayoutDelegate {

    private var layoutAdapter: LayoutAdapterV2? = null
    private var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    private var recyclerView: RecyclerView = rv
    private var layoutConfig: LayoutConfig? = null

    private var checkForGapsMethod: Method? = null
    private var markItemDecorInsetsDirtyMethod: Method? = null

    override fun setup(config: LayoutConfig) {
        layoutConfig = config
        // Fewer than two columns is raised to two, so a config of 1 column gives a 2-column grid.
        val columns = if (config.columns >= 2) config.columns else 2
        staggeredLayoutManager = SafeStaggerGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = staggeredLayoutManager
        layoutAdapter = LayoutAdapterV2(arrayListOf(), config = config)
        recyclerView.adapter = layoutAdapter
        // The divider decoration reads from the same adapter instance that is set on the
        // RecyclerView.
        recyclerView.addItemDecoration(DividerItemDecoration(layoutAdapter!!))
        initScrollListener()
    }

    fun initScrollListener() {
        if (!isReflectionSupported()) return
        // Both methods are looked up by name as non-public members and made callable. If a lookup
        // fails, the field stays null and the listener below does nothing with it.
        runCatching {
            checkForGapsMethod = StaggeredGridLayoutManager::class.java.getDeclaredMethod("checkForGaps")
            checkForGapsMethod?.isAccessible = true
            markItemDecorInsetsDirtyMethod = RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
            markItemDecorInsetsDirtyMethod?.isAccessible = true
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // A failing reflective call is swallowed on each scroll event. A result that is
                // not a Boolean counts as false.
                runCatching {
                    // 布局存在空隙时标记 ItemDecoration 需重新计算
                    val needAdjust = checkForGapsMethod?.invoke(rv.layoutManager) as? Boolean ?: false
                    if (needAdjust) {
                        markItemDecorInsetsDirtyMethod?.invoke(rv)
                    }
                }
            }
        })
    }

    fun isReflectionSupported(): Boolean {
        return true
    }

    override fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutAdapter?.setAdapters(viewAdapters)
        updateSpanCount(viewAdapters)
    }

    fun updateSpanCount(viewAdapters: List<LayoutViewAdapter>) {
        // Only the first adapter whose layout model is full-span supplies the count. If there is
        // none, or its count is zero or less, the current manager is kept.
        var maxSpanCount = viewAdapters.firstOrNull { it.getLayoutModel().isFullSpan }?.getLayoutModel()?.getSpanCount() ?: 0
        if (maxSpanCount <= 0) {
            return
        }
        // The span count is used when it differs from config.columns; otherwise the setup column
        // count applies. For example, 2 columns and a span count of 3 gives a three-column manager.
        val target = if (maxSpanCount != layoutConfig?.columns) maxSpanCount else maxSpanCount.coerceAtLeast(2)
        // The manager is also rebuilt when something else has replaced the RecyclerView's layout
        // manager, even if the span count already matches.
        if (staggeredLayoutManager?.spanCount != target || recyclerView.layoutManager !== staggeredLayoutManager) {
            staggeredLayoutManager = SafeStaggerGridLayoutManager(target, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.layoutManager = staggeredLayoutManager
        }
    }

    override fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        layoutAdapter?.addAdapters(viewAdapters)
    }

    override fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?) {
        layoutAdapter?.removeAdapters(viewAdapters)
    }

    override fun getTotalItemCount(): Int {
        // Counts the items in the adapter's data, or 0 before setup.
        return layoutAdapter?.getData()?.size ?: 0
    }

    override fun getAdapterAt(viewPos: Int): LayoutViewAdapter? {
        return layoutAdapter?.getViewAdapter(viewPos)
    }

    override fun scrollToAdapter(
        viewAdapter: LayoutViewAdapter?,
        position: Int,
        pxOffset: Int
    ) {
        viewAdapter ?: return
        layoutAdapter?.run {
            // A negative index, or one at or past the adapter's item count, means the target is
            // not shown, so nothing scrolls.
            var idx = getViewPosition(viewAdapter, position)
            if (idx < 0) return
            val adapter = recyclerView.adapter
            if (adapter != null) {
                if (idx >= adapter.itemCount) return
                // A zero offset scrolls smoothly. Any other offset jumps at once, and only when
                // the manager is a StaggeredGridLayoutManager.
                if (pxOffset == 0) {
                    recyclerView.smoothScrollToPosition(idx)
                } else {
                    (recyclerView.layoutManager as? StaggeredGridLayoutManager)?.scrollToPositionWithOffset(idx, pxOffset)
                }
            }
        }
    }
}
