/*
 * Holds the per-binder state that adapters and load-more handling read and write: the owning
 * adapter, layout config, performance hook, load-more helper and attached flag. Load-more runs in
 * two steps. beginLoadMore marks the helper as loading and saves the item count. onLoadFinished
 * then finishes the helper and chooses between a range change and a full refresh. Exposure checks
 * go to ExposeUtil only when a subclass supplies exposeRatio. The view attach, detach and recycle
 * hooks are empty defaults for subclasses.
 */
package com.cytavel.library.lego.core

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.LoadMoreHelper
import com.cytavel.library.lego.support.expose.ExposeUtil

/**
 * 布局绑定基类
 */
abstract class BaseLayoutBinder : ILayoutBinder {
    /**
     * Changed only through setAttachedState; CardViewAdapter reads it so binder attach and detach
     * hooks fire once per transition, not once per holder.
     */
    private var attached: Boolean = false
    /**
     * adapter(multi view type adapter-->for recyclerView)
     */
    internal var adapter: LayoutViewAdapter? = null

    internal var layoutConfig: LayoutConfig? = null

    abstract fun createLayoutModel(): LayoutModel

    /**
     * Item count saved in beginLoadMore and compared in notifyItemsChanged to choose between a
     * range change and a full refresh.
     */
    internal var lastItemCount: Int = 0

    internal var performance: IModulePerformance? = null

    internal var loadMoreHelper: LoadMoreHelper? = null

    internal var enabled = true

    /** 曝光触发的可见比例 */
    internal open val exposeRatio: Float? = null

    /**
     * 重置加载更多状态
     */
    open fun resetLoadMore() {
        // The helper is reset before the subclass hook onReset runs.
        loadMoreHelper?.reset()
        onReset()
    }

    open fun onReset() {}

    override fun getLayoutExtra(): LayoutBinderExtra? = null

    override fun getPerf(): IModulePerformance? {
        return performance
    }

    /**
     * 开始加载更多回调
     */
    open fun onLoadMoreBegin() {

    }

    /**
     * 是否可加载更多
     */
    open fun canLoadMore() = loadMoreHelper?.canLoadMore() ?: false

    override fun isAttached() = attached

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // With no ratio, null is returned instead of a verdict, which leaves the exposure decision
        // to the caller.
        val exposeRatio = this.exposeRatio ?: return null
        return ExposeUtil.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            exposeRatio
        )
    }

    override fun onValidExpose(position: Int) {}

    internal fun beginLoadMore() {
        loadMoreHelper?.setLoading(true)
        // The count is saved before new items arrive, and onLoadMoreBegin runs after the helper is
        // already marked as loading.
        lastItemCount = getItemCount()
        onLoadMoreBegin()
    }

    internal fun notifyItemsChanged() {
        // A zero or negative count means there is no baseline, so a full refresh is used. Example:
        // saved 10, now 10 gives a range change over 0..10; saved 10, now 15 gives a full refresh.
        if (lastItemCount <= 0) {
            notifyDataSetChanged()
        } else {
            val itemCount = getItemCount()
            if (itemCount == lastItemCount) {
                adapter?.notifyItemRangeChanged(0, itemCount)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 加载更多完成
     */
    internal fun onLoadFinished() {
        // The helper is finished before any notify, and with no config the full-refresh branch is
        // taken.
        loadMoreHelper?.onLoadFinished()
        // engineOption为2时,数量未变则只刷新已有条目
        if (layoutConfig != null && 2 == layoutConfig!!.engineOption) {
            notifyItemsChanged()
        } else {
            notifyDataSetChanged()
        }
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }
}
