package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * Handles the actions it claims (a @RouterService of this interface): ActionService hands an
 * action to the first handler whose onInterceptAction answers true.
 */
interface ActionHandler {
    fun onInterceptAction(context: Context?, action: Action?): Boolean

    fun onReceivedAction(context: Context?, action: Action?, actionService: ActionService)
}
