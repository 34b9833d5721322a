/*
 * Registers the home page module with the router as a singleton under the key HomePage. On
 * initialization it attaches a bottom-tab change listener that reports a click event, then starts
 * a network sync of tab data. The listener looks up the tab's registration by tag and adds the
 * selected item's image URL and the driver audit state as business info.
 */
package com.cytavel.rent

import android.app.Application
import android.os.Bundle
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.rent.tabs.HomeTabManager
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [IModule::class], singleton = true, key = ["HomePage"])
object HomePageModel : IModule {
    @RouterProvider
    @JvmStatic
    fun provider(): HomePageModel = this

    override fun initialize(application: Application?, savedInstanceData: Bundle?) {
        RegisterManager.getInstance().run {
            addTabChangeListener( { _, _, _, tag ->
                HiUBT.getInstance().reportEvent(
                    ClickButtonEvent(
                        "hitch",
                        "hitch_indieAPP_homepage",
                        "hitch_bottomTab_click"
                    ).apply {
                        // If no registration matches the tag, the event is still reported, but
                        // without tab or userStatus info.
                        getRegisterByTag(tag)?.run {
                            // A missing selected item or image URL is reported as an empty string.
                            putBusinessInfo("tab", registerData.selectedItem?.imageUrl ?: "")
                            putBusinessInfo("userStatus", HomeTabManager.getDriverAuditState())
                        }
                    })
            } )
        }
        HomeTabManager.syncNetData()
    }

}
