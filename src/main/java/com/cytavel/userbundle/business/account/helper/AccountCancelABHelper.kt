package com.cytavel.userbundle.business.account.helper

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Switches from the config centre that choose how the account cancellation pages are opened:
 * through the router (on) or by an explicit intent (off).
 */
object AccountCancelABHelper {

    fun isRouterEnabled(): Boolean = ConfigCenterManager.getInstance().getNamespace("Platform")
        .getValue("user_account_cancel_router_enabled", true)

    fun isRouterJumpEnabled(): Boolean = ConfigCenterManager.getInstance().getNamespace("Platform")
        .getValue("user_account_cancel_success_router_enabled", true)
}
