package com.cytavel.taskcenter.loader

/**
 * A parsed answer of the task server.
 */
class SuccessResult<T>(val data: T?) {
    fun data(): T? = data
}
