package com.cytavel.routerprotocol.service.homepage.homedialog

/** Told when the page holding the home dialogs goes out of sight. */
interface IContainerLife {
    fun onPageHide()
}

/** The dialog chain's side of the page it lives on. */
interface IContainerViewListener

/** A dialog handler that takes new dialog data while it is showing. */
interface IContainerRefresh {
    fun onNewDataArrived()
}

/** A dialog handler told when its dialog is hidden with the page. */
interface IHandlerAction {
    fun onHide()
}

/** A dialog handler that follows its container's life: hidden, refreshed, destroyed. */
interface IDialogContainerListener : IContainerLife, IContainerRefresh {
    fun onDestroy()
}
