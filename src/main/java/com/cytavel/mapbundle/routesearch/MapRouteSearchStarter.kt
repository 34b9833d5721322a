package com.cytavel.mapbundle.routesearch

import android.content.Context
import com.amap.api.maps.AMap

/**
 * Walking is the default route mode until mode is reassigned.
 */
class MapRouteSearchStarter(val context: Context, val aMap: AMap) {

    /** 路线检索模式 **/
    var mode: RouteSearchMode = RouteSearchMode.WALK

    companion object {}

}
