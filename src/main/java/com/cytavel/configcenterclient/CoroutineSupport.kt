package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope the config center's database writes run in, off the main thread. */
object CoroutineSupport {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun scope(): CoroutineScope = scope
}
