/*
 * Registers itself with the router under the key PoiFlutterService. On initialize it sets up
 * TestAbUtil with the application, then adds a URL handler to FlutterBoostWrapper.
 */
package com.cytavel.middle.poi_bundle

import android.app.Application
import android.os.Bundle
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.middle.poi_bundle.utils.TestAbUtil
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = arrayOf(IModule::class), key = arrayOf("PoiFlutterService"))
class FlutterModule : IModule {
    override fun initialize(application: Application, bundle: Bundle?) {
        TestAbUtil.init(application)
        FlutterBoostWrapper.addUrlHandler(object : UrlHandler {
        })
    }
}
