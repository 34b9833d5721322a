/*
 * Declares performAction for an optional context and action, plus an empty Observer marker
 * interface.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

interface ActionService {

    interface Observer

    fun performAction(from: Context?, action: Action?)
}
