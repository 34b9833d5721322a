package com.cytavel.taskcenter.loader.listener

/**
 * A task view or dialog that holds resources until it is released.
 */
interface IReleasable {
    fun release()
}
