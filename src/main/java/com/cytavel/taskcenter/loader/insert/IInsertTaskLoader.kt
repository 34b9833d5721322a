package com.cytavel.taskcenter.loader.insert

/**
 * Loads a task component shown as a dialog.
 */
interface IInsertTaskLoader {
    fun destroy()
}
