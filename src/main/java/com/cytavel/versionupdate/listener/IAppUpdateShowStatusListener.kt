package com.cytavel.versionupdate.listener

/** Decides whether the update screen shows: call show to show it, close to leave. */
interface IAppUpdateShowStatusListener {
    fun showCallback(show: () -> Unit, close: () -> Unit)
}
