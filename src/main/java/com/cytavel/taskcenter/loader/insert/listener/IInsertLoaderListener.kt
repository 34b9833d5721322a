package com.cytavel.taskcenter.loader.insert.listener

import com.cytavel.taskcenter.loader.ILoaderListener
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask

interface IInsertLoaderListener : ILoaderListener {
    fun onLoaded(task: IInsertTask)
}
