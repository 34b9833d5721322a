package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Performs an action by handing it to the first registered ActionHandler that claims it; an
 * action no handler claims is dropped.
 */
@RouterService(interfaces = [ActionService::class], singleton = true)
class ActionServiceImpl : ActionService {

    override fun performAction(from: Context?, action: Action?) {
        val handlers = HelloRouter.getServices(ActionHandler::class.java) ?: return
        handlers.firstOrNull { it.onInterceptAction(from, action) }?.onReceivedAction(from, action, this)
    }
}
