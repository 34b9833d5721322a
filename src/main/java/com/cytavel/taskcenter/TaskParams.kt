/*
 * Immutable task parameters filled in through a mutable Builder. The builder's fields default to
 * empty strings and a null listener, and build() copies them once.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

class TaskParams private constructor(builder: Builder) {

    val taskId = builder.taskId
    val group = builder.group
    val name = builder.name
    val listener = builder.listener

    class Builder {
        var taskId: String = ""
        var group: String = ""
        var name: String = ""
        var listener: IOnTaskEventListener? = null

        fun build(): TaskParams = TaskParams(this)
    }
}
