package com.cytavel.library.lego.helper

/**
 * 卡片的分页状态：是否加载中、是否还有更多
 */
class LoadMoreHelper {
    private var loading = false
    var hasMore = true

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoading() = loading

    fun canLoadMore() = hasMore && !loading

    fun onLoadFinished() {
        loading = false
    }

    fun reset() {
        loading = false
        hasMore = true
    }
}
