package com.cytavel.library.lego.core

/**
 * 加载更多回调
 *
 */
interface ILoadMoreCallback {
    /**
     * 加载中
     */
    fun onLoading()

    /**
     * 完成
     */
    fun onLoadEnd()
}
