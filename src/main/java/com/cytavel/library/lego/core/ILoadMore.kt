package com.cytavel.library.lego.core

/**
 * 加载更多
 *
 */
interface ILoadMore {
    /**
     * 加载更多
     */
    fun loadMore()

    /**
     * 是否加载中
     */
    fun isLoading(): Boolean

    /**
     * 设置加载更多回调
     */
    fun setLoadMoreCallback(loadMoreListener: ILoadMoreCallback)

    /**
     * 是否还有更多
     */
    fun hasMore(): Boolean

    /**
     * 是否可加载更多
     */
    fun readyToLoadMore(): Boolean
}
