package com.cytavel.versionupdate.listener

/** Told when an update dialog is shown and when it goes away. */
interface IUILifecycleListener {
    fun onShow()
    fun onDismiss()
}
