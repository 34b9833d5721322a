package com.cytavel.middle.securitycenter

import android.app.Application
import android.os.Bundle
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordStartStopMonitor
import com.cytavel.routerprotocol.ILazyModule
import com.sankuai.waimai.router.annotation.RouterService

/**
 * The security centre's start, after the home page has loaded: trip recording follows its monitors
 * (orders to record, login, app state, network) from then on.
 */
@RouterService(interfaces = [ILazyModule::class])
class SecurityCenterModule : ILazyModule {
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        // The monitors' requests carry the location, and LocationManager binds its handler to the
        // thread that first makes it: it is made here, on the start's thread, not on theirs.
        LocationManager.getInstance()
        AudioRecordStartStopMonitor.init()
    }
}
