/*
 * Tags an AMap SDK location callback with a location type and business scene id; it also
 * implements this package's LocationListener, and all three callback bodies are empty.
 */
package com.cytavel.map.location.amap.inter

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationType

/**
 * Both tags are mutable public JVM fields, so Java callers can read or retag them directly.
 */
class HLAmapLocationListener(@JvmField var type: HLAmapLocationType, @JvmField var businessSceneId: String) :
    LocationListener, AMapLocationListener {


    /**
     * Kotlin null-checks location, so a Java caller passing null throws here.
     */
    override fun onLocationChanged(location: AMapLocation) {
    }

    override fun onLocationSuccess(location: AMapLocation) {
    }

    override fun onLocationFail(errorCode: Int, msg: String) {

    }

}
