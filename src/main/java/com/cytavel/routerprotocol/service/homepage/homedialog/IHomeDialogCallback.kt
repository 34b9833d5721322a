package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * How a dialog handler tells the chain what became of its dialog. A skipped dialog counts
 * as cancelled, a confirmed one as leaving for another page.
 */
interface IHomeDialogCallback {
    fun onShow()

    fun onDisappearAndToNextPage()

    fun shouldKeepShowing(): Boolean

    fun onCanceled(reason: String?)

    fun onDisappear()

    fun onSkip(reason: String?) = onCanceled(reason)

    fun onConfirm() = onDisappearAndToNextPage()
}
