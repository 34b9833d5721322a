/*
 * Static helpers: register forwards a handler to HomeDialogStaticHolder under its key, and canShow
 * returns true for any context, null included.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

class HomeDialog {
    companion object{

        const val composeDialogTag = "homepage_compose_dialog"

        fun register(key: String?, handler: IHomeDialogHandler) {
            HomeDialogStaticHolder.register(key, handler)
        }

        fun canShow(activity: Context?): Boolean {
            return true
        }
    }
}
