package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams

/**
 * Loads the task component shown inside a page.
 */
interface IContainerTaskLoader {
    fun load(params: TaskParams)

    fun destroy()
}
