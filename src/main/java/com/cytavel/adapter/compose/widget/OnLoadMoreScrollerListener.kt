/*
 * Drives paging for a ComposeRecyclerView. On each scroll it maps the last visible position to the
 * BaseView that owns it, stepping over the footer row when loading more is enabled. It then asks
 * that view to load more once the end is reached. It also sets the footer to a loading, end or
 * failure state from that view's flags. The listener's own isLoading flag and the last seen item
 * count detect when a page has arrived. onReset and resetData clear that state, and resetData then
 * re-runs the check without a scroll.
 */
package com.cytavel.adapter.compose.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.ComposeDelegate
import com.cytavel.adapter.compose.ComposeRecyclerView
import com.cytavel.adapter.compose.utils.DoubleTapCheck
import com.cytavel.android.component.logger.core.HiLogger

/**
 * 上拉加载更多辅助类
 * 该类用于在滚动过程中检查最后可见位置对应的子View是否需要加载更多
 */
class OnLoadMoreScrollerListener(
    private val composeRecyclerView: ComposeRecyclerView,
    private val delegate: ComposeDelegate
) : RecyclerView.OnScrollListener() {
    private var totalItemCount = 0
    private var isLoading = false
    /**
     * Used through tryTap as the final gate in startLoadMore, so back-to-back scroll callbacks can
     * be refused even when every view flag allows loading.
     */
    private var tapCheck = DoubleTapCheck(50)//避免分页加载多次

    private fun startLoadMore(baseView: BaseView) {//请求加载更多数据
        // All four gates must pass: paging is supported, the end is not reached, no request is in
        // flight, and the throttle accepts. Both the view flag and the listener flag are set
        // before loadMore runs.
        if (baseView.canLoadMore && !baseView.isLoadEnd && !baseView.isLoading && tapCheck.tryTap()) {
            baseView.isLoading = true
            isLoading = true
            HiLogger.info("LoadMore", "view loadMore 触发加载更多")
            baseView.loadMore()
        }
    }

    fun onReset() {
        totalItemCount = 0
        isLoading = false
    }


    fun resetData() {
        onReset()
        // Calling onScrolled with zero deltas checks the current last row again, so a short list
        // that already shows its end can start loading without a user scroll.
        onScrolled(composeRecyclerView, 0, 0)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        try {
            val layoutManager = recyclerView.layoutManager
            val hasFootView = if (composeRecyclerView.canLoadMore) 1 else 0
            if (layoutManager is LinearLayoutManager) {
                var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //假如加载更过存在（底部会有加载更多组件）
                if (lastVisibleItemPosition == layoutManager.itemCount - 1 && composeRecyclerView.canLoadMore) {
                    lastVisibleItemPosition--
                }
                val adapterIndex = composeRecyclerView.getAdapterIndex(lastVisibleItemPosition)
                val baseView = delegate.getViewAt(adapterIndex)
                // A changed item count while loading means a page has arrived. The count is
                // recorded and the flag cleared only once the owning view is idle again, and then
                // the end check runs at once.
                if (totalItemCount != layoutManager.itemCount && isLoading) {
                    if (baseView != null && baseView.canLoadMore && !baseView.isLoadEnd && !baseView.isLoading) {
                        totalItemCount = layoutManager.itemCount
                        isLoading = false
                        if (layoutManager.itemCount == layoutManager.findLastVisibleItemPosition() + hasFootView) {
                            startLoadMore(baseView)
                        }
                    }
                } else {
                    val itemCount = layoutManager.itemCount
                    val lastIndex = layoutManager.findLastVisibleItemPosition()
                    // With the footer, 21 rows and last visible position 20 give 21 <= 21, so
                    // loading starts.
                    if (!isLoading && itemCount <= lastIndex + hasFootView && baseView != null) {
                        startLoadMore(baseView)
                    }
                    if (baseView != null) {
                        // The footer state comes only from the owning view: no paging shows
                        // failure, a finished view shows the end, and otherwise it shows loading.
                        if (baseView.canLoadMore.not()) {
                            composeRecyclerView.showLoadFail()
                        } else if (baseView.isLoadEnd) {
                            composeRecyclerView.showLoadEnd()
                        } else {
                            composeRecyclerView.showLoading()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            //忽略滚动过程中的异常
        }
    }


}
