package com.cytavel.taskcenter.loader.container.listener

/**
 * The page's listener of a task view: told whether its component could be shown.
 */
interface IOnContainerListener {
    fun onLoadSuccess()

    fun onLoadFailed(code: Int, message: String?)
}
