package com.cytavel.platform.balance.model.item

/**
 * 列表页一次请求的结果。loadMoreState（仅加载更多）：1 有更多，2 请求失败，3 没有更多，4 登录失效
 */
class ListPageData<T>(
    val list: List<T>?,
    val isLoadMore: Boolean,
    val loadMoreState: Int = 0,
    val noMoreData: Boolean = false
) {
    val hasNoMore: Boolean get() = noMoreData
}
