/*
 * Callbacks for the show, reject and dismiss of an inserted task dialog, plus a no-op
 * implementation.
 */
package com.cytavel.taskcenter.loader.insert.listener

/**
 * 描述：插入运营任务的回调接口
 *
 */
interface IOnInsertListener {

    /**
     * 插入运营任务显示时
     */
    fun onShow()

    /**
     * 插入运营任务拒绝回调时
     */
    fun onReject()

    /**
     * 插入运营任务关闭时
     */
    fun onDismiss()


    class OnInsertListenerWrapper : IOnInsertListener {
        override fun onShow() {
        }

        override fun onReject() {
        }

        override fun onDismiss() {
        }
    }
}
