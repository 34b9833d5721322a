package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread that its owner (a presenter, dialog or view) ends when it
 * goes away; a failing child does not cancel its siblings.
 */
class CoroutineSupport : CoroutineScope {
    val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun onMain(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block = block)

    /** The other job ends when this one does (the scope's end cancels it). */
    operator fun Job.plusAssign(other: Job) {
        invokeOnCompletion { other.cancel() }
    }

    /** Runs block when this job is cancelled (not when it completes normally). */
    fun Job.doOnCancel(block: () -> Unit): Job {
        invokeOnCompletion { cause -> if (cause is CancellationException) block() }
        return this
    }

    fun destroy() {
        cancel()
    }

    fun release() = destroy()
}
