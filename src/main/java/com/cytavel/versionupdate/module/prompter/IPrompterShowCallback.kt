package com.cytavel.versionupdate.module.prompter

/** A prompter reports whether its prompt was shown, aborted, and when it went away. */
interface IPrompterShowCallback {
    fun onShow()
    fun onAbort()
    fun onDisappear()
}
