/*
 * Paged BaseView: canLoadMore is true, and end-of-data and reset transitions are forwarded to an
 * optional listener.
 */
package com.cytavel.adapter.compose

import com.cytavel.android.component.logger.core.HiLogger

/**
 * 具备分页请求数据能力的View
 */
abstract class BaseLoadMoreView : BaseView() {

    init {
        // Overrides BaseView's initial true, since a subclass init runs after base initializers.
        isLoadEnd = false
    }

    override fun loadEnd() {
        HiLogger.error("BaseLoadMoreView", "view loadEnd")
        // The listener runs before super.loadEnd, so it still sees the old isLoadEnd and
        // isLoading.
        loadEndListener?.onLoadEnd()
        super.loadEnd()
    }

    var loadEndListener: OnLoadEndListener? = null
    interface OnLoadEndListener {

        fun onLoadEnd()

        fun onRevert()
    }

    override val canLoadMore: Boolean
        get() {
            return true
        }

    override fun revertStatus() {
        // Also fired by each BaseView.refreshComplete, after the flags are reset.
        super.revertStatus()
        loadEndListener?.onRevert()
    }
}
