package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

/** Shows one kind of home dialog (registered by key = its popup type), or declines. */
interface IHomeDialogHandler {
    fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback)
}

/** Gives the page's own handler for a popup type before the registered ones are asked. */
interface IHomeDialogHandlerProvider {
    fun getDialogHandler(sceneId: String): IHomeDialogHandler?
}
