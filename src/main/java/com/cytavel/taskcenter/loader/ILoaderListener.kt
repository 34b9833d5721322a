package com.cytavel.taskcenter.loader

/**
 * What every loader listener is told when a request fails.
 */
interface ILoaderListener {
    fun onLoadFailed(code: Int, message: String?)
}
