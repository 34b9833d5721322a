package com.cytavel.taskcenter.loader.insert.widget

import com.cytavel.taskcenter.loader.insert.listener.IOnInsertListener

/**
 * A loaded dialog task: the caller shows it (process) or turns it down (reject).
 */
interface IInsertTask {
    fun isShowing(): Boolean

    fun process()

    fun reject(code: Int, message: String?)

    fun setOnInsertListener(listener: IOnInsertListener)
}
