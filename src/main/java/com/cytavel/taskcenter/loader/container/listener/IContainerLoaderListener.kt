package com.cytavel.taskcenter.loader.container.listener

import com.cytavel.taskcenter.loader.ILoaderListener
import com.cytavel.taskcenter.loader.listener.TaskResult

interface IContainerLoaderListener : ILoaderListener {
    fun onLoadSuccess(result: TaskResult)

    /**
     * Every callback does nothing; override the ones needed.
     */
    open class ContainerLoaderListenerWrapper : IContainerLoaderListener {
        override fun onLoadFailed(code: Int, message: String?) {
        }

        override fun onLoadSuccess(result: TaskResult) {
        }
    }
}
