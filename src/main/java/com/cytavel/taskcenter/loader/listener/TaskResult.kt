package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLContainer

/**
 * A loaded task component: its server answer (through the adapter) and the view that shows it.
 */
interface TaskResult {
    val adapter: DSLResultAdapter?

    fun resultAdapter(): DSLResultAdapter

    fun updateAdapter(adapter: DSLResultAdapter)

    fun getMedia(context: Context): DSLContainer
}
