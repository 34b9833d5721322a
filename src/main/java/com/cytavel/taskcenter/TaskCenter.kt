/*
 * Factory entry point that builds a container task loader from a context, TaskParams and an
 * optional listener. Callers receive it only as IContainerTaskLoader.
 */
package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.IContainerTaskLoader
import com.cytavel.taskcenter.loader.container.listener.IContainerLoaderListener

object TaskCenter {

    /**
     * 创建主容器的数据加载器
     */
    fun createContainerTaskLoader(context: Context, params: TaskParams, listener: IContainerLoaderListener?): IContainerTaskLoader = ContainerTaskLoaderImpl(context, params, listener)
}
