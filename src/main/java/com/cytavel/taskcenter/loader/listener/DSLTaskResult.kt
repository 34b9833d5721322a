package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.loader.widget.DSLContainer

/**
 * A task component drawn from a DSL card. The card view is made once and rebound when the adapter
 * is replaced by a newer answer.
 */
class DSLTaskResult(private var result: DSLResultAdapter) : TaskResult {

    private var media: DSLContainer? = null

    override val adapter: DSLResultAdapter?
        get() = result

    override fun resultAdapter(): DSLResultAdapter = result

    override fun updateAdapter(adapter: DSLResultAdapter) {
        result = adapter
        media?.bind(adapter.resultBean())
    }

    override fun getMedia(context: Context): DSLContainer {
        return media ?: DSLContainer(context).also {
            it.bind(result.resultBean())
            media = it
        }
    }
}
