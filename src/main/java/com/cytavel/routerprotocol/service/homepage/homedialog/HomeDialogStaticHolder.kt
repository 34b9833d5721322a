/*
 * Process-wide map from non-empty keys to dialog handlers; HomeDialogChainHandler checks it last
 * when looking up a handler and clears it on destroy.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import java.util.HashMap

object HomeDialogStaticHolder {

    private val handlers = HashMap<String, IHomeDialogHandler>()

    fun register(key: String?, handler: IHomeDialogHandler) {
        if (key.isNullOrEmpty()) return
        // The first registration for a key wins, and later ones are ignored until clear.
        if (handlers.containsKey(key)) return
        handlers[key] = handler
    }

    fun clear() {
        handlers.clear()
    }

    fun get(key: String?): IHomeDialogHandler? {
        return when {
            key.isNullOrEmpty() -> null
            else -> handlers[key]
        }
    }
}
