package com.cytavel.ads.base

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * An ad view driven by a ViewModel: it observes the lifecycle of the page (the LifecycleOwner its
 * context stands for).
 */
interface IMvmView : LifecycleObserver {

    val lifecycleOwner: LifecycleOwner
        get() = findOwner((this as View).context)
            ?: throw IllegalStateException("${javaClass.simpleName} needs a LifecycleOwner context")

    private fun findOwner(context: Context?): LifecycleOwner? {
        var ctx = context
        while (ctx != null) {
            if (ctx is LifecycleOwner) return ctx
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        return null
    }
}
