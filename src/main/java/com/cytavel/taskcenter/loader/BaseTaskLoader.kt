package com.cytavel.taskcenter.loader

import android.content.Context
import java.lang.ref.WeakReference

/**
 * A loader holds its page's context weakly: once the page is gone, results are dropped.
 */
abstract class BaseTaskLoader(context: Context) {

    private val contextRef = WeakReference(context)

    val context: Context?
        get() = contextRef.get()

    open fun destroy() {
        contextRef.clear()
    }
}
